package com.pelvavik.plugin;

/**
 * Set on a ViewLifeCycleView to hear when its container is attached. ViewLifeCycleView calls it as a
 * NativeAdRequest.NativeAdBinder.
 */
public interface ViewLifeCycleListener {
}
