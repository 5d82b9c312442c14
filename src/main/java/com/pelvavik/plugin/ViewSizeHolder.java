/*
 * Keeps a view's size and two touch points for subclasses that implement Callback. measure reads
 * the laid-out size. When both sides are zero, it falls back to an unspecified measure, but only
 * once per holder.
 */
package com.pelvavik.plugin;

import android.view.View;

public abstract class ViewSizeHolder implements Callback {
    public int width;
    public int height;
    public boolean measured = false;
    public float firstY;
    public float secondX;
    public float secondY;
    public float firstX;

    public void measure(View view) {
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
            // The fallback runs only when both sides are zero, so a 0×50 view is taken as it is.
            // Once measured is set, a later 0×0 view keeps the zero size.
            if (width == 0 && height == 0 && !measured) {
                measured = true;
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
        }
    }

}
