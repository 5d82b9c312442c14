package com.pelvavik.plugin;

public interface VideoPlayerListener {
}
