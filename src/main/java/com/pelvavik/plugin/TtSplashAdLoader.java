/*
 * Loads a splash ad through the com.bytedance openadsdk and reports its lifecycle to the inherited
 * adObject. load calls loadSplash, which initializes the SDK, builds an AdSlot from the config and
 * requests the ad with a SplashLoadCallback. On success the callback stores the TTSplashAd,
 * attaches the interaction and download callbacks, sets the ad view and reports the load. Errors
 * and timeouts are reported with type 3, which matches getType.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class TtSplashAdLoader extends BaseSplashAd
{
    /**
     * Only finished and installed downloads are forwarded to downloadListener; active, failed,
     * paused and idle events are ignored.
     */
    public class SplashDownloadCallback implements TTAppDownloadListener
    {
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (TtSplashAdLoader.this.downloadListener != null) {
                TtSplashAdLoader.this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (TtSplashAdLoader.this.downloadListener != null) {
                TtSplashAdLoader.this.downloadListener.onInstalled(fileName, appName);
            }
        }
    }

    public class SplashInteractionCallback implements TTSplashAd.AdInteractionListener
    {
        @Override
        public void onAdClicked(View view, int type) {
            // Each interaction is forwarded only when adObject is set; otherwise it is dropped.
            if (TtSplashAdLoader.this.adObject != null) {
                TtSplashAdLoader.this.adObject.onAdClicked();
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (TtSplashAdLoader.this.adObject != null) {
                TtSplashAdLoader.this.adObject.onAdShow();
            }
        }

        @Override
        public void onAdSkip() {
            if (TtSplashAdLoader.this.adObject != null) {
                TtSplashAdLoader.this.adObject.onAdSkip();
            }
        }

        @Override
        public void onAdTimeOver() {
            if (TtSplashAdLoader.this.adObject != null) {
                // Running past the display time is reported to adObject as a dismissal.
                TtSplashAdLoader.this.adObject.onAdDismiss();
            }
        }
    }

    public class SplashLoadCallback implements TTAdNative.SplashAdListener
    {
        @Override
        public void onError(int code, String message) {
            if (TtSplashAdLoader.this.adObject != null) {
                // Type 3 matches this loader's getType.
                TtSplashAdLoader.this.adObject.onError(3, code, message);
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // Stored so getAdObject can return it; a null ad still reaches onSplashAdLoaded, with
            // a null view.
            splashAd = ad;
            View splashView = null;
            if (splashAd != null)
            {
                splashAd.setSplashInteractionListener(new SplashInteractionCallback());
                splashAd.setDownloadListener(new SplashDownloadCallback());
                splashView = splashAd.getSplashView();
            }
            // The view is set before onSplashAdLoaded, so the receiver can already read it in that
            // callback.
            TtSplashAdLoader.this.setAdView(splashView);
            if (TtSplashAdLoader.this.adObject != null) {
                TtSplashAdLoader.this.adObject.onSplashAdLoaded(TtSplashAdLoader.this);
            }
        }

        @Override
        public void onTimeout() {
            if (TtSplashAdLoader.this.adObject != null) {
                // A timeout is reported as an error with a fixed code and the message "timeout".
                TtSplashAdLoader.this.adObject.onError(3, -1_005_001_001, "timeout");
            }
        }
    }

    public TTSplashAd splashAd;

    public TtSplashAdLoader(Activity activity, AdConfig config, SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
    }

    /**
     * The SDK is initialized with the application context, while the ad native is created from the
     * activity. config.displayDelayMs is cast to int for the load call, so it must fit in an int.
     */
    public final void loadSplash() {
        Context appContext = this.activity.getApplicationContext();
        // The SDK must be initialized before getAdManager is used on the next line.
        AdSdkInitializer.initTouTiao(appContext, config.appName, config.landingUrl);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        AdSlot.Builder builder = (new AdSlot.Builder()).setCodeId(config.adDesc).setSupportDeepLink(true);
        // Deep links are enabled, and the accepted image size is taken from config width and
        // height.
        builder.setImageAcceptedSize(config.width, config.height);
        AdSlot adSlot = builder.build();
        adNative.loadSplashAd(adSlot, new SplashLoadCallback(), ((int) config.displayDelayMs));
    }

    @Override
    public Object getAdObject() {
        // Null until onSplashAdLoad has run.
        return this.splashAd;
    }

    /**
     * Any exception thrown while starting the load goes on to loadSafely, which reports it.
     */
    @Override
    public void load() {
        try {
            loadSplash();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public int getType() {
        // 3 is also the type passed in this loader's error reports.
        return 3;
    }
}
