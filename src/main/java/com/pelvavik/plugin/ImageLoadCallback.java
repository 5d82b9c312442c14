package com.pelvavik.plugin;

/**
 * Told by ImageLoadTask whether the image reached its view.
 */
public interface ImageLoadCallback extends AdMarker3 {
    void onResult(boolean success);
}
