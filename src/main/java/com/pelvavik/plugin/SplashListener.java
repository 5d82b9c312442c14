package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd;

/**
 * What a splash adapter tells its holder (a waterfall task or SplashDialogAd). Errors arrive
 * through CommonListener.onError.
 */
public interface SplashListener extends CommonListener {
    void onSplashAdLoaded(SplashAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDismiss();

    void onADTick(long millisUntilFinished);

    void onTimeout();
}
