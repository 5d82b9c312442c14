package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

/**
 * What an express adapter reports to its loader: the same callbacks the app's listener has.
 */
public interface NativeExpressListener extends NativeExpressAdListener {
}
