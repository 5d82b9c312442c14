/*
 * Base for native express ad loaders that adds an optional TouchRecorder to the timeout-driven
 * loader; the three-argument constructor leaves it null.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

public abstract class NativeExpressSlotLoader extends TimeoutAdLoader<NativeExpressListener, NativeExpressAd> {
    public TouchRecorder callback;

    public NativeExpressSlotLoader(Activity activity, AdConfig ad, NativeExpressListener listener) {
        super(activity, ad, listener);
    }

    public NativeExpressSlotLoader(Activity activity, AdConfig ad, TouchRecorder callback, NativeExpressListener listener) {
        super(activity, ad, listener);
        this.callback = callback;
    }
}
