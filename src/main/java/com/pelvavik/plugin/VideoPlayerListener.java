package com.pelvavik.plugin;

/**
 * What a VideoPlayer tells of its playback (a MediaPlayerListener); it declares no methods.
 */
public interface VideoPlayerListener {
}
