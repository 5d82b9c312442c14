package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * CommonListener subtype. It adds no methods.
 */
public interface AdEventListener3 extends CommonListener {
}
