package com.pelvavik.plugin;

import android.view.View;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

/**
 * A native ad that keeps the container it was registered with, for the show report.
 */
public interface AdViewProvider extends NativeAd {
    View getContainerView();
}
