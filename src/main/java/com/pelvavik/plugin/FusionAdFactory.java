package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.entry.EntryElementListener;
import com.pelvavik.fusionsdk.ads.entry.EntryPageListener;
import com.pelvavik.fusionsdk.ads.notice.NoticeAdListener;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;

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

    public static void loadDrawVideoAd(Activity activity, String adCode, int count, DrawVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 7, 0, 0, count, 0, null, null),
                new DrawVideoLoader(activity, listener));
    }

    public static void loadNativeExpressVideoAd(Activity activity, String adCode, int count,
                                                NativeExpressVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 7, 0, 0, count, 0, null, null),
                new ExpressVideoAdLoader(activity, listener));
    }

    public static void loadNoticeAd(Activity activity, String adCode, NoticeAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 12, 0, 0, 1, 0, null, null),
                new NoticeAdLoader(activity, listener));
    }

    public static void loadEntryPage(Activity activity, String adCode, EntryPageListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 10, 0, 0, 1, 0, null, null),
                new EntryPageLoader(activity, listener));
    }

    public static void loadEntryElements(Activity activity, String adCode, EntryElementListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 10, 0, 0, 1, 0, null, null),
                new EntryElementLoader(activity, listener));
    }
}
