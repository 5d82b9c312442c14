// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the interstitial ad's listener.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();
}
