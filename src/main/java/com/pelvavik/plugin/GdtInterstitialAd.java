/*
 * Wraps the SDK's UnifiedInterstitialAD as an interstitial loader. load() initializes the SDK,
 * creates the ad with an InterstitialEventRelay and requests it in one of two modes. The mode is
 * adMode, fixed from config.adProvider when the object is built, and show() has to take the same
 * branch. show() and destroy() dereference interstitialAd, which is only assigned in load(), so
 * load() must run first. The relay turns SDK callbacks into the listener's loaded, shown, clicked,
 * closed and error calls.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAd extends BaseInterstitialAd {
    public UnifiedInterstitialAD interstitialAd;
    public final int adMode;

    public GdtInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener listener) {
        super(activity, config, listener);
        this.adMode = config.adProvider;
    }

    @Override
    public void load() {
        AdSdkInitializer.initGdt(this.activity, this.config.appName);
        UnifiedInterstitialADListener relay = new InterstitialEventRelay();
        this.interstitialAd = new UnifiedInterstitialAD(this.activity, this.config.adDesc, relay);
        // adMode 6 takes the full-screen path: auto-play video muted, maximum video duration 30,
        // loaded with loadFullScreenAD. Any other value uses loadAD.
        if (this.adMode == 6) {
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .build();
            this.interstitialAd.setVideoOption(videoOption);
            this.interstitialAd.setMaxVideoDuration(30);
            this.interstitialAd.loadFullScreenAD();
        } else {
            this.interstitialAd.loadAD();
        }
    }

    @Override
    public void show(Activity activity) {
        // Matches the branch taken in load(): a full-screen ad is shown with showFullScreenAD.
        // Only this path also calls the base show().
        if (this.adMode == 6) {
            super.show(activity);
            this.interstitialAd.showFullScreenAD(activity);
        } else {
            this.interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Throws NullPointerException if load() never ran, because interstitialAd is only assigned
        // there.
        this.interstitialAd.destroy();
    }

    public class InterstitialEventRelay implements UnifiedInterstitialADListener {
        @Override
        public void onADReceive() {
            if (GdtInterstitialAd.this.listener != null) {
                ((InterstitialLoader.LoadTask) GdtInterstitialAd.this.listener).onLoaded(GdtInterstitialAd.this);
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onNoAD(AdError error) {
            // A no-ad result reports error type 2 with the SDK's code and message. A render
            // failure below uses the same type with -1 and a fixed message.
            if (GdtInterstitialAd.this.listener != null) {
                ((CommonListener) GdtInterstitialAd.this.listener).onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClosed() {
            if (GdtInterstitialAd.this.listener != null) {
                ((InterstitialLoader.LoadTask) GdtInterstitialAd.this.listener).onClosed();
            }
        }

        @Override
        public void onADClicked() {
            if (GdtInterstitialAd.this.listener != null) {
                ((InterstitialLoader.LoadTask) GdtInterstitialAd.this.listener).onClicked();
            }
        }

        @Override
        public void onADExposure() {
            // The listener's onShown comes from exposure; onADOpened is ignored.
            if (GdtInterstitialAd.this.listener != null) {
                ((InterstitialLoader.LoadTask) GdtInterstitialAd.this.listener).onShown();
            }
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onRenderFail() {
            if (GdtInterstitialAd.this.listener != null) {
                ((CommonListener) GdtInterstitialAd.this.listener).onError(2, -1, "render fail");
            }
        }
    }
}
