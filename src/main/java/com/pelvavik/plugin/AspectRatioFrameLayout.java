package com.pelvavik.plugin;

import android.content.Context;

/**
 * A frame whose height follows its width by the ratio set with setAspectRatio.
 */
public class AspectRatioFrameLayout extends ClickableFrameLayout {
    public float widthRatio;
    public float heightRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float width, float height) {
        this.widthRatio = width;
        this.heightRatio = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a ratio the frame measures like a plain FrameLayout.
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightRatio / widthRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
