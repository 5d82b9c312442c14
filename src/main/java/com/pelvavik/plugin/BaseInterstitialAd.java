package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;

/**
 * Base of the interstitial adapters: loads through AdLoaderBase and is handed to the app as its
 * InterstitialAd.
 */
public abstract class BaseInterstitialAd extends AdLoaderBase<InterstitialSlotListener> implements InterstitialAd {

    public BaseInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void show(Activity activity) {
    }
}
