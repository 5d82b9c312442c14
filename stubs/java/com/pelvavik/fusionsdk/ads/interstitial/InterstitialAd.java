// Stand-in for the host SDK (com.pelvavik.fusionsdk): an interstitial ad.
package com.pelvavik.fusionsdk.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {

    void show(Activity activity);

    void destroy();
}
