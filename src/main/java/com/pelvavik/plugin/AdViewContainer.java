package com.pelvavik.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 广告容器类，负责将广告View添加到容器中并处理触摸事件
 */
public class AdViewContainer extends ViewSizeHolder implements AdEventListener, TouchInterceptor {

    /**
     * Weak references keep this container from holding the parent or the ad view alive.
     */
    public WeakReference<ViewGroup> parentGroupRef;
    public WeakReference<View> adViewRef;

    /**
     * Adds the view to the layout created by attachDispatchView. Returns false if that has not run
     * yet, the layout was collected, or anything throws. Missing layout params default to full
     * width and wrapped height.
     */
    public boolean attachView(Context context, View view) {
        if (view == null) {
            return false;
        }
        try {
            // 释放之前的View引用
            ThreadUtils.releaseRef(adViewRef);
            ThreadUtils.removeFromParent(view);

            // 获取或创建布局参数
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }

            // 确保父容器存在
            if (parentGroupRef != null && parentGroupRef.get() != null) {
                ViewGroup parent = parentGroupRef.get();
                parent.addView(view, params);
                adViewRef = new WeakReference<>(view);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must run before attachView. It inserts a full-size TouchInterceptLayout into parentGroup,
     * and that layout becomes the parent for ad views.
     */
    public void attachDispatchView(Context context, ViewGroup parentGroup) {
        TouchInterceptLayout interceptor = new TouchInterceptLayout(context);
        interceptor.setDispatchListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        interceptor.setLayoutParams(params);
        parentGroup.addView(interceptor);
        parentGroupRef = new WeakReference<>(interceptor);
    }

    /**
     * Copies the touch x and y into the inherited alpha, translationX, translationY and rotation
     * fields, then measures. Returns false so the event is not consumed.
     */
    @Override
    public boolean onTouch(MotionEvent event, View view) {
        float x = event.getX();
        float y = event.getY();
        alpha = x;
        translationX = y;
        translationY = x;
        rotation = y;
        measure(view);
        return false;
    }

    public void release() {
    }

}
