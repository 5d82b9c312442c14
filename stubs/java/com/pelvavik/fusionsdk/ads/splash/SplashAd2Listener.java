// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a fetch-first splash ad.
package com.pelvavik.fusionsdk.ads.splash;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface SplashAd2Listener extends CommonListener {
}
