package com.pelvavik.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * Splash from JadSplash. Readiness is reported on render success, not on load.
 */
public class JadSplashAd extends AbstractTimedAd {
    public JadSplash splashAd;

    public JadSplashAd(Activity activity, AdConfig adConfig, SplashAdSlot splashAdSlot, SplashListener splashListener) {
        super(activity, adConfig, splashAdSlot, splashListener);
    }

    @Override
    public void load() {
        AdSdkInitializer.initJd(activity, config.appName);
        // The size comes from the container's current width and height, which are 0 until it has
        // been laid out. Skip time is fixed at 5.
        JadPlacementParams.Builder builder = new JadPlacementParams.Builder()
                .setPlacementId(config.adDesc)
                .setSize(ThreadUtils.pxToDp(activity, this.getContainer().getWidth()), ThreadUtils.pxToDp(activity, this.getContainer().getHeight()))
                .setSupportDeepLink(true)
                .setTolerateTime(config.displayDelayMs)
                .setSkipTime(5);
        // Map the configured click area mode to JD's click area type
        int clickAreaType = 2;
        // Null, empty or "open" gives 2, "close" gives 3 and "openFalse" gives 1. Any other value
        // also stays 2.
        try {
            String clickArea = config.splashClickArea;
            if (!TextUtils.isEmpty(clickArea) && !clickArea.equals("open")) {
                if (clickArea.equals("close")) {
                    clickAreaType = 3;
                } else if (clickArea.equals("openFalse")) {
                    clickAreaType = 1;
                }
            }
            // If this throws, the builder keeps no click area type and loading goes on.
            builder.setSplashAdClickAreaType(clickAreaType);
        } catch (Throwable ignored) {
        }
        JadPlacementParams params = builder.build();
        splashAd = new JadSplash(activity, params, new JadSplashListener());
        splashAd.loadAd();
    }

    @Override
    public int getType() {
        // The same 14 is passed as the first argument of every onError here.
        return 14;
    }

    @Override
    public Object getSplashAd() {
        return splashAd;
    }


    public class JadSplashListener implements JadListener {
        @Override
        public void onAdLoadSuccess() { }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            if (listenerForError(JadSplashAd.this) != null) {
                ((CommonListener) listenerForError(JadSplashAd.this)).onError(
                        14,
                        code, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdRenderSuccess(View view) {
            // When the activity is finishing or the view is null, neither onAdReady nor an error
            // is sent.
            if (!getActivity(JadSplashAd.this).isFinishing() && view != null) {
                setAdView(view);
                // adObject is used here without the null check the other callbacks make.
                adObject.onAdReady(JadSplashAd.this);
            }
        }

        @Override
        public void onAdRenderFailed(int code, String msg) {
            if (listenerForRenderError(JadSplashAd.this) != null) {
                ((CommonListener) listenerForRenderError(JadSplashAd.this)).onError(
                        14,
                        code, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onAdExposure() {
            if (listenerForExposure(JadSplashAd.this) != null) {
                listenerForExposure(JadSplashAd.this).onAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            if (listenerForClick(JadSplashAd.this) != null) {
                listenerForClick(JadSplashAd.this).onAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if (listenerForDismiss(JadSplashAd.this) != null) {
                listenerForDismiss(JadSplashAd.this).onAdDismiss();
            }
        }
    }

    /**
     * Every accessor below returns the same adObject.
     */
    public static SplashListener listenerForError(JadSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener listenerForExposure(JadSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener listenerForDismiss(JadSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener listenerForRenderError(JadSplashAd ad) {
        return ad.adObject;
    }

    public static Activity getActivity(JadSplashAd ad) {
        return ad.activity;
    }

    public static SplashListener listenerForClick(JadSplashAd ad)
    {
        return ad.adObject;
    }
}
