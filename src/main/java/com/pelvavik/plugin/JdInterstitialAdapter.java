/*
 * Loads and shows an interstitial through the JD ad SDK and forwards its events to an
 * InterstitialSlotListener. load sizes the ad from config and the screen, builds placement params
 * for the slot in config.adDesc, and starts loading. The ad counts as loaded only once it renders,
 * and show then displays it. Errors are reported with source code 14.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.pelvavik.fusionsdk.ads.CommonListener;

public class JdInterstitialAdapter extends BaseInterstitialAd {
    public JadInterstitial interstitialAd;

    public JdInterstitialAdapter(Activity activity, AdConfig config, InterstitialSlotListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void show(Activity activity) {
        if (activity != null && interstitialAd != null) {
            interstitialAd.showInterstitialAd(activity);
        }
    }

    @Override
    public void load() {
        AdSdkInitializer.initJd(activity, config.appName);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // config.timeoutMs serves as the orientation here: 2 gives a wide 3:2 box, and any other
        // value a tall 2:3 box.
        float orientation = config.timeoutMs;
        float adWidth = config.width;
        // A configured width is read as a share of 720, capped at 1, and then scaled to the screen
        // width in dp. For example, width 360 on a 1080 px screen at density 3 gives 0.5 × 360 =
        // 180 dp. With no width, the full screen width in dp is used.
        if (adWidth > 0) {
            float f = adWidth * 1.0F / 720F;
            if (f > 1) {
                f = 1;
            }
            adWidth = f * dm.widthPixels / dm.density;
        } else {
            adWidth = dm.widthPixels / dm.density;
        }
        // For example, 180 dp wide with orientation other than 2 gives 180 × 3 / 2 = 270 dp high.
        float adHeight = orientation == 2 ? adWidth * 2.0F / 3.0F : adWidth * 3.0F / 2.0F;
        JadPlacementParams placementParams = new JadPlacementParams.Builder()
                .setPlacementId(config.adDesc)
                .setSize(adWidth, adHeight)
                .setSupportDeepLink(true)
                .build();
        interstitialAd = new JadInterstitial(activity, placementParams, new JdInterstitialListener());
        interstitialAd.loadAd();
    }

    public class JdInterstitialListener implements JadListener {
        public JdInterstitialListener() {
        }

        /**
         * A load success alone reports nothing; onAdRenderSuccess is what tells the listener the
         * ad is ready.
         */
        public void onAdLoadSuccess() {
            if (listener != null) {
            }
        }

        public void onAdLoadFailed(int errorCode, String errorMessage) {
            if (listener != null) {
                ((CommonListener) listener).onError(14, errorCode, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        public void onAdRenderSuccess(View view) {
            if (listener != null) {
                listener.onLoaded(JdInterstitialAdapter.this);
            }
        }

        public void onAdRenderFailed(int errorCode, String errorMessage) {
            if (listener != null) {
                ((CommonListener) listener).onError(14, errorCode, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        public void onAdExposure() {
            if (listener != null) {
                listener.onShown();
            }
        }

        public void onAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        public void onAdDismissed() {
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
