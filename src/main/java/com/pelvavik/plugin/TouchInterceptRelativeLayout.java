/*
 * A RelativeLayout that first offers every touch event to an optional TouchInterceptor. When the
 * interceptor returns true, the event counts as handled and is not passed on.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * @Description 可以拦截触摸事件的布局
 */
public class TouchInterceptRelativeLayout extends RelativeLayout implements TouchAware {

    public TouchInterceptor dispatchListener;
    public TouchInterceptRelativeLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, dispatch works exactly as in RelativeLayout.
        return (dispatchListener != null && dispatchListener.onTouch(ev, this)) || super.dispatchTouchEvent(ev);
    }

    public void setDispatchListener(TouchInterceptor dispatchListener) {
        this.dispatchListener = dispatchListener;
    }

}
