package com.pelvavik.plugin;

/**
 * What VideoCacheManager.downloadAsync hands the cached file to (a VideoPlayer.PlayerCallback); T is the result type.
 */
public interface CacheCallback<T> {
}
