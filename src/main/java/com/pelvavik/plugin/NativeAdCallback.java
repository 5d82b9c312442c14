package com.pelvavik.plugin;

/**
 * Adds no members to SplashListener; implementing it is the same as implementing SplashListener.
 */
public interface NativeAdCallback extends SplashListener {
}
