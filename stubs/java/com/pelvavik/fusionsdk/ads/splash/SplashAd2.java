// Stand-in for the host SDK (com.pelvavik.fusionsdk): a splash ad that is fetched first and shown later.
package com.pelvavik.fusionsdk.ads.splash;

import android.view.ViewGroup;

public interface SplashAd2 {

    void fetchAd();

    void fetchAndShowAd(ViewGroup adContainer);

    void showAd(ViewGroup adContainer);
}
