package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;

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

    /** userId and sessionId go with the reward (the networks' and the server's reward confirmation). */
    public static void loadRewardVideoAd(Activity activity, String adCode, String userId, String sessionId,
                                         RewardVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 4, 0, 0, 1, 0, userId, sessionId),
                new RewardVideoAdWrapper(activity, listener));
    }

    public static void loadFullScreenVideoAd(Activity activity, String adCode, FullScreenVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 8, 0, 0, 1, 0, null, null),
                new FullScreenVideoLoader(activity, listener));
    }
}
