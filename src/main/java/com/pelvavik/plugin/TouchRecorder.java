package com.pelvavik.plugin;

/**
 * Records the touches on a slot's view for its click report (a TouchTracker).
 */
public interface TouchRecorder extends Callback {
}
