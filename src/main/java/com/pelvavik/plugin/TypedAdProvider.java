package com.pelvavik.plugin;

import android.app.Activity;

/**
 * 带类型参数的广告包装器
 */
public abstract class TypedAdProvider extends AdLoaderBase<ExpressAdListener> {

    /**
     * @param activity 上下文
     * @param slot     广告位配置
     * @param listener 广告回调监听器
     */
    public TypedAdProvider(Activity activity, AdConfig slot, ExpressAdListener listener) {
        // Passes everything through; the type parameter fixes the listener to ExpressAdListener.
        super(activity, slot, listener);
    }
}
