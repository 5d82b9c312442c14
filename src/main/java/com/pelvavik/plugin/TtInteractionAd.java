/*
 * load initializes the SDK and requests a single interaction express ad; InteractionLoadListener
 * keeps the first ad in interactionAd, attaches an InteractionListener and an AppDownloadListener,
 * then calls render(). The render outcome decides between onLoaded and onError, so the caller
 * hears of a loaded ad only after rendering. show and destroy act on interactionAd and do nothing
 * while it is still null, that is before a load has delivered an ad.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * TT interstitial: an interaction express ad on config.adDesc, shown by the SDK over the activity.
 * Loaded is reported after a successful render, and every error with type 3.
 */
public class TtInteractionAd extends BaseInterstitialAd {
    public TTNativeExpressAd interactionAd;

    public TtInteractionAd(Activity activity, AdConfig adConfig, InterstitialSlotListener listener) {
        super(activity, adConfig, listener);
    }

    @Override
    public void load() {
        AdSdkInitializer.initTouTiao(activity.getApplicationContext(), config.appName, config.landingUrl);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Unlike the draw adapter, widthRatio and heightRatio go to the slot as they are, with no
        // fallback for zero or negative values.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.adDesc).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(config.widthRatio, config.heightRatio).build();
        adNative.loadInteractionExpressAd(adSlot, new InteractionLoadListener());
    }

    @Override
    public void show(Activity activity) {
        // Calling show before an ad has arrived is ignored without telling the listener.
        if (interactionAd != null) {
            interactionAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void destroy() {
        if (interactionAd != null) {
            interactionAd.destroy();
        }
    }

    public class InteractionLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.isEmpty()) {
                if (listener != null) {
                    listener.onError(3, -1002001001, "ads is empty");
                }
                return;
            }
            // Only the first ad is kept, and each successful load overwrites the field.
            interactionAd = ads.get(0);
            interactionAd.setExpressInteractionListener(new InteractionListener());
            interactionAd.setDownloadListener(new AppDownloadListener());
            // Rendering produces onRenderSuccess or onRenderFail on the InteractionListener set
            // just above, so the listeners have to be attached first.
            interactionAd.render();
        }
    }

    public class InteractionListener implements TTNativeExpressAd.AdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (listener != null) {
                listener.onShown();
            }
        }

        /**
         * A failed render counts as a load failure, carrying the SDK's code and message.
         */
        @Override
        public void onRenderFail(View view, String message, int code) {
            if (listener != null) {
                listener.onError(3, code, message);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (listener != null) {
                // The outer TtInteractionAd is passed, not the SDK ad, so the caller shows it
                // through show(Activity).
                listener.onLoaded(TtInteractionAd.this);
            }
        }

        @Override
        public void onAdDismiss() {
            // Dismissal of the shown interstitial reaches the listener as onClosed.
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /**
     * Only the finished and installed events reach downloadListener.
     */
    public class AppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long total, long current, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long total, long current, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long total, long current, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long total, String fileName, String appName) {
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(total, fileName, appName);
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
