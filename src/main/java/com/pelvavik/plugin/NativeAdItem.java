/*
 * Adds no members to NativeAd; it only gives that type a name in this package.
 */
package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

public interface NativeAdItem extends NativeAd {
}
