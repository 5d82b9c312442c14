package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件拦截器
 */
public interface TouchInterceptor {

    /**
     * 触摸事件拦截处理
     *
     * @param ev   触摸事件
     * @param view 当前处理的视图
     * @return 是否已处理
     */
    boolean onTouch(MotionEvent ev, View view);
}
