/*
 * Wraps a Klevin interstitial ad. load initializes the SDK with config.appName, builds a request
 * for one ad at the position id parsed from config.adDesc, and loads it asynchronously. On success
 * the ad is stored in interstitialAd, given an interaction listener and reported through onLoaded;
 * show has an effect only after that. Load errors and display errors are both reported with type
 * 17, the same value getType returns.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;

public class KlevinInterstitialAd extends BaseInterstitialAd {
    public InterstitialAd interstitialAd;

    public KlevinInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener loadTask) {
        super(activity, config, loadTask);
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public void load() {
        AdSdkInitializer.initKlevin(activity,
                config.appName);
        // There is no try here, so an empty or non-numeric adDesc makes parseLong throw
        // NumberFormatException out of load before any request is made.
        long posId = Long.parseLong(config.adDesc);
        InterstitialAdRequest.Builder adRequestBuilder = new InterstitialAdRequest.Builder();
        adRequestBuilder.setAdCount(1).setPosId(posId);
        InterstitialAd.load(adRequestBuilder.build(), new InterstitialLoadListener());
    }

    @Override
    public void show(Activity activity) {
        // interstitialAd is set only in onAdLoaded, so calling show before a successful load does
        // nothing; the activity argument is not used.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
    }

    public class InterstitialLoadListener implements InterstitialAd.InterstitialAdLoadListener {

        @Override
        public void onAdLoaded(Object ad) {
            // The loaded object is cast to InterstitialAd. A null ad skips the listener setup, but
            // onLoaded is still reported.
            interstitialAd = (InterstitialAd) ad;
            if (interstitialAd != null) {
                interstitialAd.setListener(new InterstitialInteractionListener());
            }
            if (listener != null) {
                listener.onLoaded(KlevinInterstitialAd.this);
            }
        }

        @Override
        public void onAdLoadError(int code, String message) {
            if (listener != null) {
                listener.onError(17, code, message);
            }
        }
    }

    public class InterstitialInteractionListener implements InterstitialAd.InterstitialAdListener {

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onShown();
            }
        }

        @Override
        public void onAdError(int code, String message) {
            // Unlike the other callbacks, display errors are posted to the handler from
            // JsonUtils.getHandler(), and any exception the listener throws there is swallowed.
            JsonUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onError(17, code, message);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
