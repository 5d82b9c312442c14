// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a banner ad.
package com.pelvavik.fusionsdk.ads.banner;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface BannerAdListener extends CommonListener {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
