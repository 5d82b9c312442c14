package com.pelvavik.plugin;

/**
 * Told by ImageLoadTask whether the image reached its view.
 */
public interface ImageLoadCallback extends ImageLoadListener {
    void onResult(boolean success);
}
