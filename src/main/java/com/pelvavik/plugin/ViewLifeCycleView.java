/*
 * A zero-size view that tracks whether it is attached to a window and reports attachment to a
 * NativeAdRequest.NativeAdBinder listener. attachState is 0 before the first attach, 1 while
 * attached and -1 after detach. If a listener is set while the view is already attached, the
 * attach is reported at once, so the listener hears it whichever comes first. On detach the
 * listener is only cast, and no call is made.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewLifeCycleView
extends View {
    public ViewLifeCycleListener viewLifeCycleListener;
    public int attachState;

    public ViewLifeCycleView(Context context) {
        super(context);
        // Zero-by-zero layout params keep the view out of sight while it still gets window
        // callbacks.
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        this.attachState = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state is recorded before the listener check, so a listener set later can still be
        // told of the attach.
        this.attachState = 1;
        ViewLifeCycleListener listener = this.viewLifeCycleListener;
        if (listener == null) return;
        ((NativeAdRequest.NativeAdBinder)listener).onViewAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the view as detached; the listener is cast but nothing is called on it.
        this.attachState = -1;
        ViewLifeCycleListener listener = this.viewLifeCycleListener;
        if (listener == null) return;
        NativeAdRequest.NativeAdBinder binder = (NativeAdRequest.NativeAdBinder)listener;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setViewLifeCycleListener(ViewLifeCycleListener listener) {
        this.viewLifeCycleListener = listener;
        int state = this.attachState;
        // Replays the attach for a listener set after the view joined the window, and requires
        // that listener to be a NativeAdBinder.
        if (state == 1) {
            listener = this.viewLifeCycleListener;
            if (listener == null) return;
            ((NativeAdRequest.NativeAdBinder)listener).onViewAttached(this);
            return;
        }
        // Before the first attach (state 0) nothing is reported. After a detach the listener is
        // only cast.
        if (state != -1) return;
        listener = this.viewLifeCycleListener;
        if (listener == null) return;
        NativeAdRequest.NativeAdBinder binder = (NativeAdRequest.NativeAdBinder)listener;
    }
}
