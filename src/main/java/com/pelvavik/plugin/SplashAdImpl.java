/*
 * A splash ad whose showAd displays it only when the shouldShow flag passed at construction is
 * true and a skip container exists. Otherwise the call does nothing, and fetchAd and
 * fetchAndShowAd are empty.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.splash.SplashAd2;

public class SplashAdImpl extends OwnSplashAd implements SplashAd2 {
    /**
     * Set once in the constructor and read only by showAd.
     */
    public boolean shouldShow = false;

    public SplashAdImpl(Activity activity, AdConfig config, boolean shouldShow,
                        SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
        this.shouldShow = shouldShow;
    }

    public void fetchAd() {
    }

    public void fetchAndShowAd(ViewGroup adContainer) {
    }

    @Override
    public void showAd(ViewGroup adContainer) {

        if (shouldShow && getSkipContainer() != null) {
            show();
        }
    }
}
