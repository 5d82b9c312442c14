/*
 * Wraps a Baidu full-screen video ad behind the plugin's full-screen base class. load first
 * initialises the Baidu SDK, then creates the SDK ad with an inner listener and starts loading.
 * showAd plays the ad once it exists. The inner listener turns each Baidu callback into a call on
 * the listener field inherited from the base class, and skips the call when that field is null.
 * Each static listenerFor helper returns that same field and is only used for this null check.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.CommonListener;

public class BaiduFullScreenVideo
extends FullScreenVideoAdBase {
    public FullScreenVideoAd fullScreenAd;

    public BaiduFullScreenVideo(Activity activity, AdConfig adConfig, FullScreenVideoListener fullScreenVideoListener) {
        super(activity, adConfig, fullScreenVideoListener);
    }

    /**
     * Returns the inherited listener; the inner callbacks test it for null and then call the field
     * directly.
     */
    public static CommonListener listenerForClick(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForClose(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForComplete(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForFail(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForLoad(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForShow(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForSkip(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    public static CommonListener listenerForCached(BaiduFullScreenVideo baiduFullScreenVideo) {
        return baiduFullScreenVideo.listener;
    }

    /**
     * The Baidu SDK is initialised with the configured app name before the ad object is built, so
     * the SDK is set up when the constructor and load run.
     */
    @Override
    public void load() {
        AdSdkInitializer.initBaidu(this.activity, this.config.appName);
        // The listener is an inner instance, so its callbacks reach this object's listener field.
        // config.adDesc and the final true go to the SDK constructor as given.
        this.fullScreenAd = new FullScreenVideoAd(this.activity, this.config.adDesc, new BaiduFullScreenListener(), true);
        this.fullScreenAd.load();
    }

    /**
     * The activity argument is not used, because the SDK ad shows itself. Nothing happens if load
     * has not yet created the ad.
     */
    public void showAd(Activity activity) {
        FullScreenVideoAd fullScreenVideoAd = this.fullScreenAd;
        if (fullScreenVideoAd == null) return;
        fullScreenVideoAd.show();
    }

    public class BaiduFullScreenListener
    implements FullScreenVideoAd.FullScreenVideoAdListener {
        public void onAdClick() {
            if (BaiduFullScreenVideo.listenerForClick(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onAdClicked();
        }

        /**
         * The float from the SDK is ignored; only the close itself is forwarded.
         */
        public void onAdClose(float f) {
            if (BaiduFullScreenVideo.listenerForClose(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onAdClosed();
        }

        public void onAdFailed(String message) {
            if (BaiduFullScreenVideo.listenerForFail(BaiduFullScreenVideo.this) == null) return;
            // Failures carry platform code 8, the same priority value FullScreenVideoLoader uses
            // to choose this Baidu wrapper, together with code -1 and the SDK's message.
            BaiduFullScreenVideo.this.listener.onError(8, -1, message);
        }

        public void onAdLoaded() {
            if (BaiduFullScreenVideo.listenerForLoad(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onVideoAdLoaded(BaiduFullScreenVideo.this);
        }

        public void onAdShow() {
            if (BaiduFullScreenVideo.listenerForShow(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onAdShow();
        }

        /**
         * A skip is forwarded as onVideoAdReady, which FullScreenVideoLoader's callback then
         * passes to the app as onVideoSkipped.
         */
        public void onAdSkip(float f) {
            if (BaiduFullScreenVideo.listenerForSkip(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onVideoAdReady();
        }

        /**
         * A failed video download is not forwarded, so the listener hears neither a cached event
         * nor an error for it.
         */
        public void onVideoDownloadFailed() {
        }

        /**
         * A finished video download is reported to the listener as onFullScreenVideoCached.
         */
        public void onVideoDownloadSuccess() {
            if (BaiduFullScreenVideo.listenerForCached(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onFullScreenVideoCached();
        }

        public void playCompletion() {
            if (BaiduFullScreenVideo.listenerForComplete(BaiduFullScreenVideo.this) == null) return;
            BaiduFullScreenVideo.this.listener.onVideoComplete();
        }
    }

}
