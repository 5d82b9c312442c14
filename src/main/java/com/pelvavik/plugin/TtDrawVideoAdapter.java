/*
 * Each load initializes the TouTiao SDK, builds an AdSlot from the AdConfig sizes and count, and
 * asks for express draw feed ads with a DrawLoadListener. That listener turns the SDK's list into
 * TtDrawVideoAd wrappers and hands them all to the listener in one onLoadSuccess call. Each
 * wrapper registers itself on its SDK ad for interaction, video and download callbacks and passes
 * most of them on with itself as the ad. render() and destroy() on a wrapper go straight to its
 * SDK ad.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads TT express draw feed ads and wraps each one as a DrawVideoAd. Load errors are reported
 * with source 3.
 */
public class TtDrawVideoAdapter extends TypedAdProvider {
    public TtDrawVideoAdapter(Activity activity, AdConfig config, ExpressAdListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void load() {
        Context applicationContext = activity.getApplicationContext();
        // Initialization runs on every load and takes the application context, while the ad native
        // just below is created from the activity.
        AdSdkInitializer.initTouTiao(applicationContext, config.appName, config.landingUrl);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Without a configured width the full screen width in dp is used.
        float expressWidth = config.widthRatio;
        // The negated test also catches NaN, not just zero and negatives; a 1080 px wide screen at
        // density 3.0 gives 1080 / 3.0 = 360 dp.
        if (!(expressWidth > 0.0f)) {
            expressWidth = displayMetrics.widthPixels / displayMetrics.density;
        }
        float expressHeight = config.heightRatio;
        // A zero, negative or NaN height goes to the slot as 0.
        if (!(expressHeight > 0.0f)) {
            expressHeight = 0.0f;
        }
        // The ad count comes from AdSdkHelper.clampCount(config) rather than a fixed number, and
        // the image size uses the separate imageWidth and imageHeight fields.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.adDesc).setSupportDeepLink(true)
                .setAdCount(AdSdkHelper.clampCount(config))
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(config.imageWidth, config.imageHeight).build();
        // load returns at once and reports nothing itself; success or failure arrives later on the
        // DrawLoadListener.
        adNative.loadExpressDrawFeedAd(adSlot, new DrawLoadListener());
    }

    public class DrawLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                // The SDK's own code and message are passed through unchanged.
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list is reported as an error, never as a success with no ads.
            if (list == null || list.isEmpty()) {
                if (listener != null) {
                    listener.onError(3, -1006001001, "ads is empty");
                }
                return;
            }
            List<DrawVideoAd> ads = new ArrayList<>();
            for (TTNativeExpressAd ad : list) {
                // Null entries are skipped, so a list holding only nulls still ends in
                // onLoadSuccess with an empty list.
                if (ad != null) {
                    ads.add(new TtDrawVideoAd(ad));
                }
            }
            if (listener != null) {
                listener.onLoadSuccess(ads);
            }
        }
    }

    /**
     * Wraps one SDK ad and registers itself as its interaction, download and video listener.
     */
    public class TtDrawVideoAd extends DrawVideoAdBase implements TTNativeExpressAd.ExpressAdInteractionListener,
            TTAppDownloadListener, TTNativeExpressAd.ExpressVideoAdListener {
        public final TTNativeExpressAd expressAd;

        /**
         * Registering in the constructor means SDK events can reach the listener as soon as the
         * wrapper exists.
         */
        public TtDrawVideoAd(TTNativeExpressAd ad) {
            expressAd = ad;
            expressAd.setExpressInteractionListener(this);
            expressAd.setDownloadListener(this);
            expressAd.setVideoAdListener(this);
        }

        @Override
        public View getNativeExpressView() {
            return expressAd.getExpressAdView();
        }

        @Override
        public void render() {
            expressAd.render();
        }

        @Override
        public void destroy() {
            expressAd.destroy();
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) {
                listener.onAdClickedWithView(this, view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                listener.onAdShown(this);
            }
        }

        /**
         * The draw listener has no render-failure callback, so a failed render is not passed on.
         */
        @Override
        public void onRenderFail(View view, String message, int code) {
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (listener != null) {
                listener.onRenderOk(this);
            }
        }

        @Override
        public void onVideoLoad() {
            if (listener != null) {
                listener.onVideoLoad(this);
            }
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (listener != null) {
                // extraCode travels as its decimal string in the message argument, so 5 becomes
                // "5".
                listener.onVideoErrorReport(this, errorCode, String.valueOf(extraCode));
            }
        }

        @Override
        public void onVideoAdStartPlay() {
            if (listener != null) {
                listener.onVideoStart(this);
            }
        }

        @Override
        public void onVideoAdPaused() {
            if (listener != null) {
                listener.onVideoPaused(this);
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            if (listener != null) {
                listener.onContinuePlay(this);
            }
        }

        /**
         * Progress ticks are dropped, as are onIdle and the active, paused and failed download
         * states below.
         */
        @Override
        public void onProgressUpdate(long current, long duration) {
        }

        @Override
        public void onVideoAdComplete() {
            if (listener != null) {
                listener.onVideoComplete(this);
            }
        }

        @Override
        public void onClickRetry() {
            // A retry click is reported to the listener as onVideoIgnored.
            if (listener != null) {
                listener.onVideoIgnored(this);
            }
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Only finished and installed download events reach downloadListener, and only when it
            // is set.
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }
    }
}
