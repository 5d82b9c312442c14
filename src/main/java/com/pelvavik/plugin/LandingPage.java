package com.pelvavik.plugin;

/**
 * The page an own ad opens on a click.
 */
public class LandingPage {
    public String url;
    public String text;
}
