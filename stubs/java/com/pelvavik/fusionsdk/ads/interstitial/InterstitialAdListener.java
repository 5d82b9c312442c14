// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for an interstitial ad.
package com.pelvavik.fusionsdk.ads.interstitial;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface InterstitialAdListener extends CommonListener {

    void onInterstitialAdLoad(InterstitialAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
