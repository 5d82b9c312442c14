package com.pelvavik.plugin;

public interface TouchRecorder extends Callback {
}
