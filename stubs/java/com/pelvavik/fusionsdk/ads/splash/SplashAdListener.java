// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a splash ad.
package com.pelvavik.fusionsdk.ads.splash;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface SplashAdListener extends CommonListener {

    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDismiss();

    /** The splash's countdown: what is left, in ms. */
    void onADTick(long millisUntilFinished);
}
