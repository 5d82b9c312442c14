package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchTracker extends ViewSizeHolder implements TouchRecorder, TouchInterceptor, ViewGroup.OnHierarchyChangeListener {


    @Override
    public boolean onTouch(MotionEvent motionEvent, View view) {
        if (motionEvent != null) {
            // X goes into firstX and secondX, and Y goes into firstY and secondY,
            // before measure(view).
            firstX = motionEvent.getX();
            firstY = motionEvent.getY();
            secondX = firstX;
            secondY = firstY;
            measure(view);

        }
        // Always returns false, so the touch is never consumed.
        return false;

    }

    /**
     * Processes the parent when it is a TouchAware, otherwise the view itself. Returns true even
     * for a null view and false only on an exception.
     */
    public boolean trackView(View view) {
        boolean result = false;
        ViewGroup group;
        try {
            if (view != null) {
                group = (ViewGroup) view.getParent();
                if (group != null && group instanceof TouchAware) {
                    ThreadUtils.processView(group);
                } else {
                    ThreadUtils.processView(view);
                }
            }
            result = true;
        } catch (Exception e) {

        }
        return result;

    }


    @Override
    public void onChildViewAdded(View parent, View child) {

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Only removals from a TouchAware are processed.
        if (parent != null && parent instanceof TouchAware) {
            ThreadUtils.processView(parent);
        }
    }
}
