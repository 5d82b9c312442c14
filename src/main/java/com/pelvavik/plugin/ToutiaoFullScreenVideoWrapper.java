/*
 * Wraps a full-screen video ad from the openadsdk as a FullScreenVideoAdBase loader. load()
 * initializes the SDK and requests the ad with a new FullScreenLoadListener. When the ad arrives,
 * that listener stores it, attaches an interaction relay and a download relay, then reports it
 * loaded. showAd() plays the stored ad and does nothing until a load has succeeded. The relays
 * forward SDK events to the listener, and finished downloads and installs to downloadListener,
 * which is read each time an event fires.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class ToutiaoFullScreenVideoWrapper extends FullScreenVideoAdBase {
    public TTFullScreenVideoAd fullScreenAd;

    public ToutiaoFullScreenVideoWrapper(Activity activity, AdConfig config, FullScreenVideoListener listener) {
        super(activity, config, listener);
    }

    public void showAd(Activity activity) {
        if (this.fullScreenAd != null) {
            this.fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void load() {
        // Any throw from init or the load request goes on to loadSafely, which reports it to the
        // listener.
        try {
            // Both SDK init and createAdNative use the application context; the activity itself is
            // only passed for orientation.
            AdSdkInitializer.initTouTiao(this.activity.getApplicationContext(), this.config.appName, this.config.landingUrl);
            // The slot takes config.adDesc as its code ID, a 500 by 500 express view size and the
            // orientation that DeviceUtils reports for this activity.
            TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext())
                    .loadFullScreenVideoAd(
                            (new AdSlot.Builder())
                            .setCodeId(this.config.adDesc)
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(500.0F, 500.0F)
                            .setSupportDeepLink(true)
                            .setOrientation(DeviceUtils.getOrientation(this.activity)).build(),
                            new FullScreenLoadListener());
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    public class FullScreenInteractionRelay implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdShow() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                ToutiaoFullScreenVideoWrapper.this.listener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                ToutiaoFullScreenVideoWrapper.this.listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                ToutiaoFullScreenVideoWrapper.this.listener.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                ToutiaoFullScreenVideoWrapper.this.listener.onVideoComplete();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                ToutiaoFullScreenVideoWrapper.this.listener.onVideoAdReady();
            }
        }
    }

    public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        /**
         * Set by whichever cached callback fires first. This keeps onFullScreenVideoCached to at
         * most once per load, even if the SDK calls both overloads.
         */
        public boolean cached = false;

        public FullScreenLoadListener() {
        }

        @Override
        public void onError(int code, String message) {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                // Load errors are reported with error type 3 and the SDK's code and message.
                ToutiaoFullScreenVideoWrapper.this.listener.onError(3, code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is ignored, so in that case the listener gets neither a loaded call nor an
            // error.
            if (ad != null) {
                // The ad is stored before the listener is told, so showAd already works from
                // inside onVideoAdLoaded.
                ToutiaoFullScreenVideoWrapper.this.fullScreenAd = ad;
                ToutiaoFullScreenVideoWrapper.this.fullScreenAd.setFullScreenVideoAdInteractionListener(ToutiaoFullScreenVideoWrapper.this.new FullScreenInteractionRelay());
                // A new relay is attached to each loaded ad, and it reads downloadListener only
                // when an event arrives.
                ToutiaoFullScreenVideoWrapper.this.fullScreenAd.setDownloadListener(ToutiaoFullScreenVideoWrapper.this.new DownloadRelay());
                if (ToutiaoFullScreenVideoWrapper.this.listener != null) {
                    ToutiaoFullScreenVideoWrapper.this.listener.onVideoAdLoaded(ToutiaoFullScreenVideoWrapper.this);
                }
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null && !this.cached) {
                this.cached = true;
                ToutiaoFullScreenVideoWrapper.this.listener.onFullScreenVideoCached();
            }
        }

        /**
         * This overload shares the same flag as the one above, so the two together produce a
         * single notification.
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (ToutiaoFullScreenVideoWrapper.this.listener != null && !this.cached) {
                this.cached = true;
                ToutiaoFullScreenVideoWrapper.this.listener.onFullScreenVideoCached();
            }
        }
    }

    public class DownloadRelay implements TTAppDownloadListener {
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
            // Only finished and installed download events are forwarded; the idle, active, paused
            // and failed events are dropped.
            if (ToutiaoFullScreenVideoWrapper.this.downloadListener != null) {
                ToutiaoFullScreenVideoWrapper.this.downloadListener.onDownloadFinished(total, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (ToutiaoFullScreenVideoWrapper.this.downloadListener != null) {
                ToutiaoFullScreenVideoWrapper.this.downloadListener.onInstalled(fileName, appName);
            }
        }

    }

}
