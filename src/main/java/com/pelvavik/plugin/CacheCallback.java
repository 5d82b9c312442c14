package com.pelvavik.plugin;

/**
 * Generic marker with no members. T only tags the implementing type.
 */
public interface CacheCallback<T> {
}
