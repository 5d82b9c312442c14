package com.pelvavik.plugin;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * What a banner adapter (AdBase) tells its slot task (BannerLoader.LoadTask): loaded, clicked,
 * shown, closed, and errors through CommonListener.
 */
public interface BannerSlotListener extends CommonListener {
    void onAdLoaded(AdBase ad);

    void onAdClicked(View view);

    void onAdShowed();

    void onAdClosed();
}
