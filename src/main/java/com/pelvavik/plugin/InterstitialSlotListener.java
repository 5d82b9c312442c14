package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;

/**
 * What an interstitial adapter tells its slot task (InterstitialLoader.LoadTask): loaded, shown,
 * clicked, closed, and errors through CommonListener.
 */
public interface InterstitialSlotListener extends CommonListener {
    void onLoaded(InterstitialAd ad);

    void onShown();

    void onClicked();

    void onClosed();
}
