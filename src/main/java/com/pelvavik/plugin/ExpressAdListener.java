package com.pelvavik.plugin;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;

import java.util.List;

/**
 * What a draw-video adapter tells its loader: the loaded ads, their show, click and render, and
 * their video events.
 */
public interface ExpressAdListener extends CommonListener {
    void onLoadSuccess(List<DrawVideoAd> ads);

    void onVideoStart(DrawVideoAd ad);

    void onVideoPaused(DrawVideoAd ad);

    void onContinuePlay(DrawVideoAd ad);

    void onVideoComplete(DrawVideoAd ad);

    void onVideoIgnored(DrawVideoAd ad);

    void onVideoLoad(DrawVideoAd ad);

    void onVideoErrorReport(DrawVideoAd ad, int code, String message);

    void onAdShown(DrawVideoAd ad);

    void onAdClickedWithView(DrawVideoAd ad, View view);

    void onRenderOk(DrawVideoAd ad);
}
