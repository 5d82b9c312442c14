package com.pelvavik.plugin;

/**
 * An adapter that loads one slot's ad.
 */
public interface AdLoader {
}
