package com.pelvavik.plugin;

/**
 * Marker interface with no members. Only the type itself carries meaning.
 */
public interface ImageLoadListener {
}
