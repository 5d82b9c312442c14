package com.pelvavik.plugin;

/**
 * What ImageLoadTask is given to tell the result to (an ImageLoadCallback); it declares no methods.
 */
public interface ImageLoadListener {
}
