package com.pelvavik.plugin;

/**
 * A splash adapter whose display can be timed by AdSdkHelper.scheduleSplashTimeout.
 */
public interface SplashAdHandle {
}
