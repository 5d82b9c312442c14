// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a fetch-first splash ad.
package com.pelvavik.fusionsdk.ads.splash;

public interface SplashAd2Listener extends SplashAdListener {

    /** The splash is fetched; the app shows it with showAd when it wants. */
    void onSplashAdLoad(SplashAd2 ad);
}
