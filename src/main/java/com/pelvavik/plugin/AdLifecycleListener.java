package com.pelvavik.plugin;

/**
 * Marks the request tasks whose result slot is their adType.
 */
public interface AdLifecycleListener {
}
