package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

/**
 * The plug-in's entry class: the host asks it for each kind of ad. Each method builds the request
 * config for an ad code, creates that kind's loader with the app's listener and fetches the ad
 * code's waterfall through AdSdkHelper.requestAd.
 */
public class FusionAdFactory {
    public static final int PLUGIN_VERSION = 29125;

    public static String getPluginVer() {
        return String.valueOf(PLUGIN_VERSION);
    }

    static AdConfig createConfig(String adCode, int slotType, int width, int height, int count, int timeoutMs,
                                 String userId, String sessionId) {
        AdConfig config = new AdConfig();
        config.setAdId(adCode);
        config.adSlotType = slotType;
        config.width = width;
        config.height = height;
        config.sdkType = count;
        config.timeoutMs = timeoutMs;
        config.userId = userId;
        config.sessionId = sessionId;
        return config;
    }

    public static void loadNativeAd(Activity activity, String adCode, int count, NativeAdListener listener) {
        AdConfig config = createConfig(adCode, 6, 0, 0, count, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new NativeAdAdapter2(activity, 6, listener));
    }

    public static void loadNativeExpressAd(Activity activity, String adCode, int count, NativeExpressAdListener listener) {
        AdConfig config = createConfig(adCode, 6, 0, 0, count, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new NativeExpressLoader2(activity, 6, listener));
    }
}
