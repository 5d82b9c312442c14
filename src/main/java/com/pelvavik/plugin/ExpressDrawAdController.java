/*
 * Loads express draw-feed video ads from the TTAdSdk library for one slot and wraps each one as an
 * ExpressDrawAdItem. load initializes the SDK, sizes the slot from the config and requests ads;
 * ExpressDrawLoadListener then reports either the wrapped list or an error to the listener. Each
 * item registers itself as the interaction, download and video listener of its SDK ad and forwards
 * those events. Item callbacks cast the listener to ExpressVideoAdLoader.ExpressVideoAdHandler, so
 * the controller must be built with such a handler. Progress and render-fail events skip the
 * handler's own methods and check the loader's group and position directly.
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
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAd;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressDrawAdController extends BaseSplashAdapter {
    /**
     * The base class stores the listener. Most callbacks below cast it to
     * ExpressVideoAdLoader.ExpressVideoAdHandler, while load errors only need SlotErrorListener.
     */
    public ExpressDrawAdController(Activity activity, AdConfig config, SlotErrorListener listener) {
        super(activity, config, listener);
    }

    /**
     * Only onDownloadFinished and onInstalled use this listener; the other download states are
     * ignored.
     */
    @Override
    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void load() {
        Context applicationContext = this.activity.getApplicationContext();
        AdConfig config = this.config;
        // The SDK is initialized with the application context before its manager creates an
        // ad-native instance bound to the activity.
        AdSdkInitializer.initTouTiao(applicationContext, config.appName, config.landingUrl);
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        // Without a configured width the full screen width in dp is used.
        float expressWidth = this.config.widthRatio;
        // The negated test also replaces NaN. For example, 1080 px at density 3.0 gives a width of
        // 360 dp.
        if (!(expressWidth > 0.0f)) {
            expressWidth = displayMetrics.widthPixels / displayMetrics.density;
        }
        float expressHeight = this.config.heightRatio;
        // A zero, negative or NaN height becomes 0.0f.
        if (!(expressHeight > 0.0f)) {
            expressHeight = 0.0f;
        }
        // The ad count comes from AdSdkHelper.clampCount applied to the slot config.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(this.config.adDesc).setSupportDeepLink(true).setAdCount(AdSdkHelper.clampCount(this.config)).setExpressViewAcceptedSize(expressWidth, expressHeight);
        // The image size comes straight from the config with no fallback. Results arrive later on
        // ExpressDrawLoadListener, not as a return value.
        createAdNative.loadExpressDrawFeedAd(builder.setImageAcceptedSize(this.config.imageWidth, this.config.imageHeight).build(), new ExpressDrawLoadListener());
    }

    /**
     * Adapts one SDK ad to NativeExpressVideoAd and relays its SDK events. It holds no state
     * except the wrapped ad.
     */
    public class ExpressDrawAdItem extends BaseNativeExpressVideoAd implements TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener, TTNativeExpressAd.ExpressVideoAdListener {
        public final TTNativeExpressAd expressAd;

        /**
         * All three listener kinds are registered in the constructor, so every event the SDK
         * raises for this ad reaches this item from creation on.
         */
        public ExpressDrawAdItem(TTNativeExpressAd ad) {
            this.expressAd = ad;
            ad.setExpressInteractionListener(this);
            this.expressAd.setDownloadListener(this);
            this.expressAd.setVideoAdListener(this);
        }

        @Override
        public void destroy() {
            this.expressAd.destroy();
        }

        public View getNativeExpressView() {
            return this.expressAd.getExpressAdView();
        }

        /**
         * The SDK's type argument is dropped; only this item and the view are passed on.
         */
        public void onAdClicked(View view, int type) {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onAdClick(this, view);
            }
        }

        public void onAdShow(View view, int type) {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onAdShow(this);
            }
        }

        /**
         * Acts only while AdSdkHelper.isFusionSdkReady() is true. Exceptions from that check and
         * from the handler are both swallowed, so a retry event never throws back into the SDK.
         */
        public void onClickRetry() {
            SlotErrorListener listener;
            try {
                if (!AdSdkHelper.isFusionSdkReady() || ExpressDrawAdController.this.listener == null) {
                    return;
                }
                listener = ExpressDrawAdController.this.listener;
            } catch (Exception ignored) {
                return;
            }
            ExpressVideoAdLoader.ExpressVideoAdHandler handler = (ExpressVideoAdLoader.ExpressVideoAdHandler) listener;
            try {
                handler.onRetry(this);
            } catch (Exception ignored) {
            }
        }

        /**
         * Active, failed, paused and idle download states are accepted and ignored.
         */
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (ExpressDrawAdController.this.downloadListener != null) {
                ExpressDrawAdController.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        }

        public void onIdle() {
        }

        public void onInstalled(String fileName, String appName) {
            if (ExpressDrawAdController.this.downloadListener != null) {
                ExpressDrawAdController.this.downloadListener.onInstalled(fileName, appName);
            }
        }

        /**
         * Goes straight to the loader's public listener. It forwards only when the handler's group
         * equals the loader's groupIndex and its adIndex equals currentPosition. For example, a
         * handler with group 2 and index 1 passes only while groupIndex is 2 and currentPosition
         * is 1.
         */
        public void onProgressUpdate(long current, long duration) {
            CommonListener listener = ExpressDrawAdController.this.listener;
            if (listener != null) {
                ExpressVideoAdLoader.ExpressVideoAdHandler handler = (ExpressVideoAdLoader.ExpressVideoAdHandler) listener;
                int position = handler.position;
                AdRequestLoader loader = handler.getLoader();
                if (position == loader.groupIndex) {
                    CommonListener loaderListener = loader.listener;
                    if (loaderListener != null && handler.adIndex == loader.currentPosition) {
                        ((NativeExpressVideoAdListener) loaderListener).onVideoProgressUpdate(this, current, duration);
                    }
                }
            }
        }

        public void onRenderFail(View view, String message, int code) {
            CommonListener listener = ExpressDrawAdController.this.listener;
            if (listener != null) {
                ExpressVideoAdLoader.ExpressVideoAdHandler handler = (ExpressVideoAdLoader.ExpressVideoAdHandler) listener;
                int position = handler.position;
                AdRequestLoader loader = handler.getLoader();
                if (position == loader.groupIndex) {
                    // The fail event is sent before the position check, so render failures at
                    // positions other than the current one are still reported. The code is sent as
                    // decimal text.
                    AdSdkHelper.sendFailEvent(loader.activity, 7000, handler.ad, String.valueOf(-2007003), "render fail");
                    CommonListener loaderListener = loader.listener;
                    if (loaderListener != null && handler.adIndex == loader.currentPosition) {
                        ((NativeExpressVideoAdListener) loaderListener).onRenderFail(this);
                    }
                }
            }
        }

        /**
         * The rendered width and height are not passed on.
         */
        public void onRenderSuccess(View view, float width, float height) {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onRenderOk(this);
            }
        }

        public void onVideoAdComplete() {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onVideoComplete(this);
            }
        }

        public void onVideoAdContinuePlay() {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onVideoContinue(this);
            }
        }

        public void onVideoAdPaused() {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onVideoPause(this);
            }
        }

        public void onVideoAdStartPlay() {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onVideoStart(this);
            }
        }

        /**
         * extraCode is turned into decimal text to fit the handler's message parameter, so 102
         * becomes "102".
         */
        public void onVideoError(int errorCode, int extraCode) {
            if (ExpressDrawAdController.this.listener != null) {
                ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onVideoFail(this, errorCode, String.valueOf(extraCode));
            }
        }

        /**
         * Uses the same readiness guard and exception swallowing as onClickRetry.
         */
        public void onVideoLoad() {
            SlotErrorListener listener;
            try {
                if (!AdSdkHelper.isFusionSdkReady() || ExpressDrawAdController.this.listener == null) {
                    return;
                }
                listener = ExpressDrawAdController.this.listener;
            } catch (Exception ignored) {
                return;
            }
            ExpressVideoAdLoader.ExpressVideoAdHandler handler = (ExpressVideoAdLoader.ExpressVideoAdHandler) listener;
            try {
                handler.onVideoLoad(this);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void render() {
            this.expressAd.render();
        }
    }

    /**
     * Turns the SDK load result into handler calls. Every error is reported with source type 3.
     */
    public class ExpressDrawLoadListener implements TTAdNative.NativeExpressAdListener {
        public ExpressDrawLoadListener() {
        }

        public void onError(int code, String message) {
            if (ExpressDrawAdController.this.listener != null) {
                ((SlotErrorListener) ExpressDrawAdController.this.listener).onError(3, code, message);
            }
        }

        /**
         * A non-empty list is wrapped in SDK order and handed to onAdListLoaded. A null or empty
         * list is reported as error -1006001001.
         */
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (list != null && !list.isEmpty()) {
                List<NativeExpressVideoAd> adList = new ArrayList<>();
                for (TTNativeExpressAd ad : list) {
                    adList.add(new ExpressDrawAdItem(ad));
                }
                if (ExpressDrawAdController.this.listener != null) {
                    ((ExpressVideoAdLoader.ExpressVideoAdHandler) ExpressDrawAdController.this.listener).onAdListLoaded(adList);
                    return;
                }
                return;
            }
            if (ExpressDrawAdController.this.listener != null) {
                ((SlotErrorListener) ExpressDrawAdController.this.listener).onError(3, -1006001001, "ads is empty");
            }
        }
    }
}
