// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a full-screen video ad.
package com.pelvavik.fusionsdk.ads.video;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface FullScreenVideoAdListener extends CommonListener {

    void onFullScreenVideoAdLoad(FullScreenVideoAd ad);

    void onFullScreenVideoCached();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onVideoSkipped();

    void onVideoComplete();
}
