package com.pelvavik.plugin;

/**
 * A click handler that does its work when the click happens.
 */
public interface ClickAction extends ClickTarget.ClickHandler {
    void perform();
}
