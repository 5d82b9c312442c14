package com.pelvavik.plugin;

/**
 * The size of an own ad and the points of a click on it, filled into its tracking URLs.
 */
public class ClickInfo {
    public int width;
    public int height;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int reDownX;
    public int reDownY;
    public int reUpX;
    public int reUpY;
    public int clickDown;
    public int clickUp;
    // The own reward video's touch (RewardVideoTouchListener).
    public int touchDownX;
    public int touchDownY;
    public int touchUpX;
    public int touchUpY;
    public long downTime;
    public long upTime;
}
