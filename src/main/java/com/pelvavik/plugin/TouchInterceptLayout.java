/*
 * A FrameLayout that offers each touch event to an optional TouchInterceptor before normal
 * dispatch. When the interceptor returns true the event counts as consumed and children never
 * receive it.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout implements TouchAware {
    /**
     * Null means every event goes straight to normal dispatch.
     */
    public TouchInterceptor dispatchListener;

    public TouchInterceptLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            if (dispatchListener.onTouch(ev, this)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDispatchListener(TouchInterceptor listener) {
        this.dispatchListener = listener;
    }
}
