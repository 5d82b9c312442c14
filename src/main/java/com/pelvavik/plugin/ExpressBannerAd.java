/*
 * Requests one banner express ad from TTAdSdk and keeps it in expressAd, which stays null until a
 * non-empty result arrives. load starts the SDK, sizes the slot from config and starts an
 * asynchronous request. ExpressLoadListener takes the first returned ad, attaches interaction and
 * download listeners, calls render and binds the dislike handler. A successful render marks the
 * banner loaded in the base class. Clicks, shows and failures go to listener. getView, destroy and
 * the dislike binding all check expressAd for null, so calling them before a result arrives
 * returns null or does nothing.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Banner adapter that loads one express ad through TTAdSdk and forwards its events to listener,
 * reporting every error with type 3.
 */
public class ExpressBannerAd extends AdBase {
    /**
     * Set only in onNativeAdLoad from the first list entry. It is replaced if a later result
     * arrives.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Read when each download event fires, not when the ad loads, so a callback set after load
     * still gets the finish and install events.
     */
    public DownloadCallback downloadCallback;

    public ExpressBannerAd(Activity activity, AdConfig config, AdEventListener listeners, BannerSlotListener callback) {
        super(activity, config, listeners, callback);
    }

    /**
     * All of these static getters return the same listener, and each caller checks it for null
     * before dispatching.
     */
    public static BannerSlotListener getErrorListener(ExpressBannerAd ad) {
        return ad.listener;
    }

    public static BannerSlotListener getShowListener(ExpressBannerAd ad) {
        return ad.listener;
    }

    public static BannerSlotListener getRenderListener(ExpressBannerAd ad) {
        return ad.listener;
    }

    /**
     * The banner counts as loaded when its render succeeds, not when the ad list arrives, because
     * onNativeAdLoad only starts render.
     */
    public static void notifyRenderSuccess(ExpressBannerAd ad) {
        ad.onAdLoaded();
    }

    public static BannerSlotListener getEmptyListener(ExpressBannerAd ad) {
        return ad.listener;
    }

    public static BannerSlotListener getClickListener(ExpressBannerAd ad) {
        return ad.listener;
    }

    @Override
    public void destroy() {
        // Before an ad has arrived there is nothing to destroy, so this does nothing.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void load() {
        Context context = activity.getApplicationContext();
        AdSdkInitializer.initTouTiao(context, config.appName, config.landingUrl);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // A positive widthRatio is used directly as the accepted width. Otherwise the full screen
        // width in dp is used; for example, 1080 pixels at density 3.0 gives 360. The negated test
        // also replaces NaN, since NaN > 0 is false.
        float expressViewWidth = config.widthRatio;
        if (!(config.widthRatio > 0)) {
            expressViewWidth = metrics.widthPixels / metrics.density;
        }

        // A height that is not positive, including NaN, is passed as 0.
        float expressViewHeight = config.heightRatio;
        if (!(config.heightRatio > 0)) {
            expressViewHeight = 0;
        }

        // An ad count of 1 matches the listener, which only uses list.get(0).
        AdSlot adSlot = new AdSlot.Builder().setNativeAdType(1)
                .setCodeId(config.adDesc)//广告位id
                .setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(config.width, config.height)
                .build();

        // The result comes back later through ExpressLoadListener, not from this call.
        adNative.loadBannerExpressAd(adSlot, new ExpressLoadListener());
    }

    /**
     * When the user picks a dislike option, the banner view is detached from its parent. The
     * two-argument onSelected delegates to the three-argument one. Any throwable, both while
     * binding and while detaching, is swallowed, so dislike handling never reaches the caller.
     */
    public final void bindDislikeCallback() {
        try {
            if (expressAd == null) {
                return;
            }
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                public void onSelected(int position, String value) {
                    onSelected(position, value, true);
                }

                public void onSelected(int position, String value, boolean enforce) {
                    try {
                        ThreadUtils.removeFromParent(getView());
                    } catch (Throwable e) {

                    }
                }

                public void onCancel() {
                }

                public void onRefuse() {

                }

                @Override
                public void onShow() {
                }

            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void setDownloadListener(DownloadCallback callback) {
        downloadCallback = callback;
    }

    @Override
    public View getView() {
        return expressAd != null ? expressAd.getExpressAdView() : null;
    }

    public class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (getErrorListener(ExpressBannerAd.this) != null) {
                // Errors are tagged type 3, and the SDK's code and message are passed through
                // unchanged.
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list is reported as an error with a fixed code, and no ad is kept.
            if (list == null || list.isEmpty()) {
                if (getEmptyListener(ExpressBannerAd.this) != null) {
                    listener.onError(3, -1001_001_001, "ads is empty");
                }
                return;
            }
            expressAd = list.get(0);
            // Both listeners are attached before render(), so the render-success or render-fail
            // callback has a receiver.
            expressAd.setExpressInteractionListener(new ExpressInteractionListener());
            expressAd.setDownloadListener(new AppDownloadListener());
            expressAd.render();

            // Binds to the same expressAd that was just rendered.
            bindDislikeCallback();
        }
    }

    /**
     * Only the finish and install events are forwarded to downloadCallback. The idle, active,
     * paused and failed events are ignored.
     */
    public class AppDownloadListener implements TTAppDownloadListener {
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
            if (downloadCallback != null) {
                downloadCallback.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (downloadCallback != null) {
                downloadCallback.onInstalled(fileName, appName);
            }
        }
    }

    public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            if (getClickListener(ExpressBannerAd.this) != null) {
                listener.onAdClicked(view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (getShowListener(ExpressBannerAd.this) != null) {
                listener.onAdShowed();
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            if (getRenderListener(ExpressBannerAd.this) != null) {
                // The message gets a prefix; for example, SDK message "timeout" is reported as
                // "render fail timeout".
                listener.onError(3, code, "render fail " + message);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Render success goes to the base class even when listener is null.
            notifyRenderSuccess(ExpressBannerAd.this);
        }
    }
}
