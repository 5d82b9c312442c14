package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The app's splash container as the splash adapters see it. attachSecondary puts the primary
 * container, a RelativeLayout that records touches, into the app's container, and the secondary
 * (skip) container, where the ad views go, into the primary one. touchView is an optional view to
 * use as the skip area; it is null unless set.
 */
public class AdContainerView extends ViewSizeHolder implements SplashAdSlot {
    public final ViewGroup container;
    public TouchInterceptRelativeLayout primaryContainer;
    public FrameLayout secondaryContainer;
    public View touchView;
    public boolean touched;
    public float touchX;
    public float touchY;

    public AdContainerView(ViewGroup container) {
        this.container = container;
    }

    /**
     * Every adapter built with this holder calls this, so the layouts are made only once.
     */
    public void attachSecondary(Activity activity) {
        if (primaryContainer != null) {
            return;
        }
        primaryContainer = new TouchInterceptRelativeLayout(activity);
        primaryContainer.setDispatchListener(new TouchListener(this));
        secondaryContainer = new FrameLayout(activity);
        primaryContainer.addView(secondaryContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(primaryContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getPrimaryContainer() {
        return primaryContainer;
    }

    public ViewGroup getSecondaryContainer() {
        return secondaryContainer;
    }

    public View getTouchView() {
        return touchView;
    }
}
