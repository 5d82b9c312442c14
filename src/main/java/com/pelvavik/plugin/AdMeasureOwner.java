package com.pelvavik.plugin;

import android.view.View;

/**
 * An ad view whose measured size ViewMeasureTask hands to the click-tracking fields.
 */
public class AdMeasureOwner {
    public View view;
    public int measuredWidth;
    public int measuredHeight;
    public ClickInfo listener;
}
