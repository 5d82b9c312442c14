/*
 * Every public method turns a host request into an AdConfig through createConfig, then passes that
 * config to AdSdkHelper.requestAd together with a loader of the matching kind that wraps the app's
 * listener. No state is shared between calls: each request builds its own config and loader, so
 * the methods can be called in any order. The methods that take a count pass it through to the
 * config, and the rest fix it at 1. The timeout passed is 0 in every call.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.ads.splash.SplashAdListener;
import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;

import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;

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
    /**
     * getPluginVer returns this as a decimal string, for example "29125".
     */
    public static final int PLUGIN_VERSION = 29125;

    public static String getPluginVer() {
        return String.valueOf(PLUGIN_VERSION);
    }

    /**
     * The count argument is stored in sdkType, so callers' counts end up there. userId and
     * sessionId are non-null only for reward video; every other call passes null for both.
     */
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

    /** A splash loaded and shown in the app's container. */
    public static void loadSplashAd(Activity activity, String adCode, ViewGroup container, SplashAdListener listener) {
        // Width and height are read from the container at call time, so a container that has not
        // been laid out yet gives 0×0. A null container throws NullPointerException here, before
        // any request is made.
        AdConfig config = createConfig(adCode, 5, container.getWidth(), container.getHeight(), 1, 0, null, null);
        // The false flag selects load-and-show; preloadSplashAd passes true so the listener
        // receives the ad before it is shown.
        AdSdkHelper.requestAd(activity, config, new SplashLoader(activity, container, listener, false));
    }

    /** A splash fetched first; the listener gets it and the app shows it in the container with showAd. */
    public static void preloadSplashAd(Activity activity, String adCode, ViewGroup container, SplashAd2Listener listener) {
        // Uses the same slot type 5 and container size as loadSplashAd; only the loader's flag and
        // the listener type differ.
        AdConfig config = createConfig(adCode, 5, container.getWidth(), container.getHeight(), 1, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new SplashLoader(activity, container, listener, true));
    }

    public static void loadBannerAd(Activity activity, String adCode, ViewGroup container, BannerAdListener listener) {
        // The banner config carries a 0×0 size; the container goes only to BannerLoader, not into
        // the config.
        AdConfig config = createConfig(adCode, 1, 0, 0, 1, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new BannerLoader(activity, container, listener));
    }

    public static void loadInterstitialAd(Activity activity, String adCode, InterstitialAdListener listener) {
        AdConfig config = createConfig(adCode, 2, 0, 0, 1, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new InterstitialLoader(activity, listener));
    }

    public static void loadNativeAd(Activity activity, String adCode, int count, NativeAdListener listener) {
        // Native and native-express both use slot type 6, and the same 6 is also passed to their
        // waterfall constructors.
        AdConfig config = createConfig(adCode, 6, 0, 0, count, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new NativeAdWaterfall(activity, 6, listener));
    }

    public static void loadNativeExpressAd(Activity activity, String adCode, int count, NativeExpressAdListener listener) {
        AdConfig config = createConfig(adCode, 6, 0, 0, count, 0, null, null);
        AdSdkHelper.requestAd(activity, config, new NativeExpressWaterfall(activity, 6, listener));
    }

    /** userId and sessionId go with the reward (the networks' and the server's reward confirmation). */
    public static void loadRewardVideoAd(Activity activity, String adCode, String userId, String sessionId,
                                         RewardVideoAdListener listener) {
        // This is the only call that fills userId and sessionId, so reward confirmation data
        // travels with this config alone.
        AdSdkHelper.requestAd(activity, createConfig(adCode, 4, 0, 0, 1, 0, userId, sessionId),
                new RewardVideoLoader(activity, listener));
    }

    public static void loadFullScreenVideoAd(Activity activity, String adCode, FullScreenVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 8, 0, 0, 1, 0, null, null),
                new FullScreenVideoLoader(activity, listener));
    }

    public static void loadDrawVideoAd(Activity activity, String adCode, int count, DrawVideoAdListener listener) {
        // Draw video and native-express video both use slot type 7 and differ only in the loader
        // they create.
        AdSdkHelper.requestAd(activity, createConfig(adCode, 7, 0, 0, count, 0, null, null),
                new DrawVideoLoader(activity, listener));
    }

    public static void loadNativeExpressVideoAd(Activity activity, String adCode, int count,
                                                NativeExpressVideoAdListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 7, 0, 0, count, 0, null, null),
                new ExpressVideoAdLoader(activity, listener));
    }

    public static void loadNoticeAd(Activity activity, String adCode, NoticeAdListener listener) {
        // A notice ad always requests a count of 1.
        AdSdkHelper.requestAd(activity, createConfig(adCode, 12, 0, 0, 1, 0, null, null),
                new NoticeAdLoader(activity, listener));
    }

    public static void loadEntryPage(Activity activity, String adCode, EntryPageListener listener) {
        // The entry page and entry elements share slot type 10; the page fixes the count at 1,
        // while elements take the caller's count.
        AdSdkHelper.requestAd(activity, createConfig(adCode, 10, 0, 0, 1, 0, null, null),
                new EntryPageLoader(activity, listener));
    }

    public static void loadEntryElements(Activity activity, String adCode, int count, EntryElementListener listener) {
        AdSdkHelper.requestAd(activity, createConfig(adCode, 10, 0, 0, count, 0, null, null),
                new EntryElementLoader(activity, listener));
    }
}
