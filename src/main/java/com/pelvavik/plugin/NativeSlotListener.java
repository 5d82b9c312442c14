package com.pelvavik.plugin;

import android.view.View;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.List;

/**
 * Feed listener that adds the loaded list and per-ad click and show callbacks to the common
 * error callback.
 */
public interface NativeSlotListener extends CommonListener {

    /**
     * load ad success
     * <p>
     * 加载广告成功回调
     */
    void onNativeAdLoad(List<NativeAd> adList);

    void onNativeAdClicked(NativeAd ad, View view);

    void onNativeAdShown(NativeAd ad);

}
