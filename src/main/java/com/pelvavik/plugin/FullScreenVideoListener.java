/*
 * Callbacks for a full-screen video ad's lifecycle: caching, loading, readiness, completion,
 * click, show and close, added to CommonListener's.
 */
package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAd;

public interface FullScreenVideoListener extends CommonListener {

    void onFullScreenVideoCached();
    void onVideoAdLoaded(FullScreenVideoAd fullScreenVideoAd);
    void onVideoComplete();
    void onVideoAdReady();

    void onAdClicked();

    void onAdClosed();

    void onAdShow();

}
