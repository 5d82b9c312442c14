/*
 * Splash ad adapter of type 17 over the Klevin SplashAd SDK. load initializes the SDK and requests
 * one ad for the numeric position id in adDesc. SplashLoadListener stores the result and reports
 * it loaded. The ad is shown only in onAfterShow, and SplashEventListener relays show, close,
 * click, skip and error events to the SplashListener, with every error tagged type 17.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;

public class KlevinSplashAdapter extends BaseSplashAd {

    public SplashAd splashAd;

    public KlevinSplashAdapter(Activity activity, AdConfig config, SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
    }

    @Override
    public void load() {
        AdSdkInitializer.initKlevin(activity, config.appName);
        // parseLong throws NumberFormatException when adDesc is not a whole number, and load then
        // stops before any request.
        long posId = Long.parseLong(config.adDesc);
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        builder.setWaitTime(config.displayDelayMs).setAdCount(1).setPosId(posId);
        SplashAd.load(builder.build(), new SplashLoadListener());
    }

    @Override
    public void onAfterShow() {
        // Shows the ad only after the base class's onAfterShow, and only when an ad has loaded;
        // otherwise nothing appears.
        super.onAfterShow();
        if (splashAd != null) {
            splashAd.show();
        }
    }

    public class SplashLoadListener implements SplashAd.SplashAdLoadListener {
        @Override
        public void onAdLoaded(Object o) {
            splashAd = (SplashAd) o;
            // A null result is still reported as loaded, but with no event listener attached and
            // nothing to show.
            if (splashAd != null) {
                splashAd.setListener(new SplashEventListener());
            }
            if (listener != null) {
                listener.onSplashAdLoaded(KlevinSplashAdapter.this);
            }
        }

        @Override
        public void onTimeOut() {
            if (listener != null) {
                // -1009001001 tags this load timeout, apart from the codes that onAdLoadError
                // passes on.
                listener.onError(17, -1009001001, "time out");
            }
        }

        @Override
        public void onAdLoadError(int error, String message) {
            if (listener != null) {
                listener.onError(17, error, message);
            }
        }
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public Object getAdObject() {
        // Null until a load succeeds.
        return splashAd;
    }

    public class SplashEventListener implements SplashAd.SplashAdListener {
        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdSkip() {
            if (listener != null) {
                listener.onAdSkip();
            }
        }

        @Override
        public void onAdError(final int errorCode, final String message) {
            // Unlike the other relays, the error is posted through JsonUtils' handler, and any
            // exception from the listener is swallowed.
            JsonUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onError(17, errorCode, message);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }
}
