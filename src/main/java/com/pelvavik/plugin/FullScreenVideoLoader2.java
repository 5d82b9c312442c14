package com.pelvavik.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * Loads a TouTiao full-screen video and relays its load, play and download events to the listener.
 */
public class FullScreenVideoLoader2 extends FullScreenVideoAdBase {
    public TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoLoader2(Activity activity, AdConfig config, FullScreenVideoListener listener) {
        super(activity, config, listener);
    }

    public void showAd(Activity activity) {
        // Showing before a non-null ad has loaded does nothing.
        if (this.fullScreenAd != null) {
            this.fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void load() {
        // Any throw from init or the load request is swallowed, so that attempt reports nothing to
        // the listener.
        try {
            AdSdkInitializer.initTouTiao(this.activity.getApplicationContext(), this.config.appName, this.config.landingUrl);
            TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext())
                    .loadFullScreenVideoAd(
                            (new AdSlot.Builder())
                            .setCodeId(this.config.adDesc)
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(500.0F, 500.0F)
                            .setSupportDeepLink(true)
                            .setOrientation(this.config.timeoutMs).build(),
                            new FullScreenLoadListener());
        } catch (Throwable throwable) {
        }
    }

    public class FullScreenInteractionRelay implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdShow() {
            if (FullScreenVideoLoader2.this.listener != null) {
                FullScreenVideoLoader2.this.listener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (FullScreenVideoLoader2.this.listener != null) {
                FullScreenVideoLoader2.this.listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            if (FullScreenVideoLoader2.this.listener != null) {
                FullScreenVideoLoader2.this.listener.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (FullScreenVideoLoader2.this.listener != null) {
                FullScreenVideoLoader2.this.listener.onVideoComplete();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (FullScreenVideoLoader2.this.listener != null) {
                FullScreenVideoLoader2.this.listener.onSkippedVideo();
            }
        }
    }

    public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        /**
         * Both cached overloads may fire; this flag lets the listener hear about caching once per
         * load request.
         */
        public boolean cached = false;

        public FullScreenLoadListener() {
        }

        @Override
        public void onError(int code, String message) {
            // Errors are reported with type 3.
            if (FullScreenVideoLoader2.this.listener != null) {
                ((CommonListener) FullScreenVideoLoader2.this.listener).onError(3, code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is ignored: neither a load nor an error callback follows.
            if (ad != null) {
                FullScreenVideoLoader2.this.fullScreenAd = ad;
                // Relays are attached before onVideoAdLoaded, so the caller receives an ad that
                // already reports its events.
                FullScreenVideoLoader2.this.fullScreenAd.setFullScreenVideoAdInteractionListener(FullScreenVideoLoader2.this.new FullScreenInteractionRelay());
                FullScreenVideoLoader2.this.fullScreenAd.setDownloadListener(FullScreenVideoLoader2.this.new DownloadRelay());
                if (FullScreenVideoLoader2.this.listener != null) {
                    ((FullScreenVideoListener) FullScreenVideoLoader2.this.listener).onVideoAdLoaded(FullScreenVideoLoader2.this);
                }
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            if (FullScreenVideoLoader2.this.listener != null && !this.cached) {
                this.cached = true;
                FullScreenVideoLoader2.this.listener.onFullScreenVideoCached();
            }
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (FullScreenVideoLoader2.this.listener != null && !this.cached) {
                this.cached = true;
                FullScreenVideoLoader2.this.listener.onFullScreenVideoCached();
            }
        }
    }

    public class DownloadRelay implements TTAppDownloadListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long total, long current, String s, String s1) {
        }

        @Override
        public void onDownloadPaused(long total, long current, String s, String s1) {
        }

        @Override
        public void onDownloadFailed(long total, long current, String s, String s1) {
        }

        @Override
        public void onDownloadFinished(long total, String s, String s1) {
            // Only finish and install are forwarded; other download states are dropped.
            if (FullScreenVideoLoader2.this.downloadListener != null) {
                FullScreenVideoLoader2.this.downloadListener.onDownloadFinished(total, s, s1);
            }
        }

        @Override
        public void onInstalled(String s, String s1) {
            if (FullScreenVideoLoader2.this.downloadListener != null) {
                FullScreenVideoLoader2.this.downloadListener.onInstalled(s, s1);
            }
        }

    }

}
