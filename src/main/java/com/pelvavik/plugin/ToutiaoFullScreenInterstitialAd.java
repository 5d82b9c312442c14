/*
 * Loads a Toutiao full-screen video and shows it as an interstitial. load initialises the SDK,
 * sizes the ad slot from the config or the screen, and requests the ad with a
 * FullScreenLoadListener. On success that listener stores the ad, attaches the interaction and
 * download listeners, and tells the loader task. show then plays the stored ad. The interaction
 * and load callbacks cast the inherited listener to InterstitialLoader.LoadTask, so the listener
 * has to be that type.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.CommonListener;

public class ToutiaoFullScreenInterstitialAd
extends BaseInterstitialAd {
    public TTFullScreenVideoAd fullScreenAd;

    public ToutiaoFullScreenInterstitialAd(Activity activity, AdConfig adConfig, InterstitialSlotListener commonAdErrorListener) {
        super(activity, adConfig, commonAdErrorListener);
    }

    /**
     * Each static helper returns a field as it stands and is only used for the null checks in the
     * inner listeners.
     */
    public static DownloadCallback callbackForDownload(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.downloadListener;
    }

    public static DownloadCallback callbackForInstall(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.downloadListener;
    }

    public static CommonListener listenerForClick(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.listener;
    }

    public static CommonListener listenerForError(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.listener;
    }

    public static CommonListener listenerForShow(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.listener;
    }

    public static CommonListener listenerForSkip(ToutiaoFullScreenInterstitialAd toutiaoFullScreenVideo) {
        return toutiaoFullScreenVideo.listener;
    }

    @Override
    public void load() {
        try {
            // 500 is used only when the configured size and the screen size are both non-positive.
            float fallbackHeight = 500.0f;
            AdSdkInitializer.initTouTiao(this.activity.getApplicationContext(), this.config.appName, this.config.landingUrl);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext());
            // widthRatio and heightRatio are used as dp sizes. A zero or negative value falls back
            // to the screen size converted from pixels.
            float widthDp = this.config.widthRatio;
            float heightDp = this.config.heightRatio;
            if (widthDp <= 0.0f) {
                widthDp = ThreadUtils.pxToDp(this.activity, DeviceUtils.getScreenWidth(this.activity));
            }
            if (heightDp <= 0.0f) {
                heightDp = ThreadUtils.pxToDp(this.activity, DeviceUtils.getScreenHeight(this.activity));
            }
            // fall back to 500 when the size is still unknown
            float width = widthDp <= 0.0f ? 500.0f : widthDp;
            float height = !(heightDp <= 0.0f) ? heightDp : fallbackHeight;
            // The slot has deep links enabled and takes the device's current orientation.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(this.config.adDesc).setExpressViewAcceptedSize(width, height).setSupportDeepLink(true).setOrientation(DeviceUtils.getOrientation(this.activity)).build();
            // The result arrives later in FullScreenLoadListener, and fullScreenAd stays null
            // until a non-null ad arrives.
            adNative.loadFullScreenVideoAd(adSlot, new FullScreenLoadListener());
            return;
        }
        catch (Throwable throwable) {
            // loadSafely reports it to the listener.
            throw throwable;
        }
    }

    @Override
    public void show(Activity activity) {
        // The base show always runs first; nothing plays if no ad has loaded yet.
        super.show(activity);
        TTFullScreenVideoAd ad = this.fullScreenAd;
        if (ad == null) return;
        ad.showFullScreenVideoAd(activity);
    }

    public class AppDownloadListener
    implements TTAppDownloadListener {
        /**
         * Only finished downloads and installs are forwarded to downloadListener. Progress,
         * failure, pause and idle events are dropped.
         */
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (ToutiaoFullScreenInterstitialAd.callbackForDownload(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ToutiaoFullScreenInterstitialAd.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onIdle() {
        }

        public void onInstalled(String fileName, String appName) {
            if (ToutiaoFullScreenInterstitialAd.callbackForInstall(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ToutiaoFullScreenInterstitialAd.this.downloadListener.onInstalled(fileName, appName);
        }
    }

    public class FullScreenInteractionListener
    implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        /**
         * Close, show and bar clicks are forwarded as onClosed, onShown and onClicked on the
         * LoadTask.
         */
        public void onAdClose() {
            if (ToutiaoFullScreenInterstitialAd.listenerForSkip(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ((InterstitialLoader.LoadTask)ToutiaoFullScreenInterstitialAd.this.listener).onClosed();
        }

        public void onAdShow() {
            if (ToutiaoFullScreenInterstitialAd.listenerForShow(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ((InterstitialLoader.LoadTask)ToutiaoFullScreenInterstitialAd.this.listener).onShown();
        }

        public void onAdVideoBarClick() {
            if (ToutiaoFullScreenInterstitialAd.listenerForClick(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ((InterstitialLoader.LoadTask)ToutiaoFullScreenInterstitialAd.this.listener).onClicked();
        }

        /**
         * Skip and completion are not forwarded to the task.
         */
        public void onSkippedVideo() {
        }

        public void onVideoComplete() {
        }
    }

    public class FullScreenLoadListener
    implements TTAdNative.FullScreenVideoAdListener {
        /**
         * Errors carry platform code 3, the priority value the loaders in this code use to choose
         * their Toutiao wrappers.
         */
        public void onError(int code, String message) {
            if (ToutiaoFullScreenInterstitialAd.listenerForError(ToutiaoFullScreenInterstitialAd.this) == null) return;
            ToutiaoFullScreenInterstitialAd.this.listener.onError(3, code, message);
        }

        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is ignored, so the task hears neither a load nor an error from this
            // callback.
            if (ad == null) return;
            ToutiaoFullScreenInterstitialAd.this.fullScreenAd = ad;
            // The listeners are attached before the task hears of the load, so a show started from
            // onLoaded already has them.
            ToutiaoFullScreenInterstitialAd.this.fullScreenAd.setFullScreenVideoAdInteractionListener(ToutiaoFullScreenInterstitialAd.this.new FullScreenInteractionListener());
            ToutiaoFullScreenInterstitialAd.this.fullScreenAd.setDownloadListener(ToutiaoFullScreenInterstitialAd.this.new AppDownloadListener());
            if (ToutiaoFullScreenInterstitialAd.this.listener == null) return;
            ((InterstitialLoader.LoadTask)ToutiaoFullScreenInterstitialAd.this.listener).onLoaded(ToutiaoFullScreenInterstitialAd.this);
        }

        /**
         * Both cache callbacks are ignored; the task is told at load time only.
         */
        public void onFullScreenVideoCached() {
        }

        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        }
    }

}
