package com.pelvavik.plugin;

/**
 * A view's owner that holds the handler its clicks go to.
 */
public class ClickTarget {
    public ClickHandler clickHandler;

    public interface ClickHandler {
    }
}
