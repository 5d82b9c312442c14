package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchTracker extends ViewSizeHolder implements AdSlotMarker, TouchInterceptor, ViewGroup.OnHierarchyChangeListener {


    @Override
    public boolean onTouch(MotionEvent motionEvent, View view) {
        if (motionEvent != null) {
            // X goes into alpha and translationY, and Y goes into translationX and rotation,
            // before measure(view).
            alpha = motionEvent.getX();
            translationX = motionEvent.getY();
            translationY = alpha;
            rotation = translationX;
            measure(view);

        }
        Float.valueOf(alpha);
        Float.valueOf(translationX);
        // Always returns false, so the touch is never consumed.
        return false;

    }

    /**
     * Processes the parent when it is a DispatchView, otherwise the view itself. Returns true even
     * for a null view and false only on an exception.
     */
    public boolean trackView(View view) {
        boolean result = false;
        ViewGroup group;
        try {
            if (view != null) {
                group = (ViewGroup) view.getParent();
                if (group != null && group instanceof DispatchView) {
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
    public void onChildViewRemoved(View view, View view1) {
        // Only removals from a DispatchView are processed.
        if (view != null && view instanceof DispatchView) {
            ThreadUtils.processView(view);
        }
    }
}
