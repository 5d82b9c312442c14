/*
 * Adapts the Qy SDK splash ad to AbstractTimedAd. load initialises the SDK and requests an ad, and
 * two inner listeners turn the SDK's callbacks into calls on the inherited adObject. The load
 * listener stores the returned ad, sets its view and reports either the load or an error. The
 * interaction listener is attached only after a load is reported, and it forwards show, click,
 * skip and time-over events. Every callback does nothing when adObject is null.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;

/**
 * 爱奇艺开屏适配器
 */
public class QySplashAdLoader extends AbstractTimedAd {

    /**
     * Null until the load callback runs, and it may still be null afterwards, because the callback
     * stores whatever the SDK passes; getAdObject returns it as is.
     */
    public IQySplash splashAd;

    public QySplashAdLoader(Activity activity, AdConfig adConfig, SplashAdSlot splashAdSlot, SplashListener listener) {
        super(activity, adConfig, splashAdSlot, listener);
    }

    @Override
    public void load() {
        // Initialisation is called on every load, before the request.
        AdSdkInitializer.initQy(activity, config.appName, config.landingUrl);
        // The slot id comes from config.adDesc, and the timeout is config.displayDelayMs narrowed
        // to int, e.g. 3000L becomes 3000.
        QySdk.getAdClient().createAdNative(activity).loadSplashAd(QyAdSlot.newQyAdSlot()
                .codeId(config.adDesc)
                .timeout((int) config.displayDelayMs)
                .build(), new SplashLoadListener());
    }

    @Override
    public Object getAdObject() {
        return splashAd;
    }

    @Override
    public int getType() {
        // The same 13 is passed as the first argument of every error this loader reports.
        return 13;
    }

    private class SplashLoadListener implements IQYNative.SplashAdListener {
        @Override
        public void onError(int code) {
            if (null != adObject) {
                // The SDK's own error code is forwarded, but the message is always
                // SDK_NO_AD_MATCH's, whatever the code.
                adObject.onError(13, code, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onSplashAdLoad(IQySplash ad) {
            splashAd = ad;
            if (null != adObject) {
                // A null ad still reports onSplashAdLoaded, with a null view. The interaction listener
                // is attached only for a non-null ad, after the load is reported.
                setAdView(ad != null ? ad.getSplashView() : null);
                adObject.onSplashAdLoaded(QySplashAdLoader.this);
                if (ad != null) {
                    ad.setSplashInteractionListener(new InteractionListener());
                }
            }
        }

        @Override
        public void onTimeout() {
            if (null != adObject) {
                // A timeout reports both the code and the message of SDK_REQUEST_TIME_OUT.
                adObject.onError(13, ErrorCode.SDK_REQUEST_TIME_OUT.code, ErrorCode.SDK_REQUEST_TIME_OUT.message);
            }
        }
    }

    private class InteractionListener implements IQySplash.IAdInteractionListener {
        @Override
        public void onAdShow() {
            if (null != adObject) {
                adObject.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (null != adObject) {
                adObject.onAdClicked();
            }
        }

        @Override
        public void onAdSkip() {
            if (null != adObject) {
                adObject.onAdSkip();
            }
        }

        @Override
        public void onAdTimeOver() {
            if (null != adObject) {
                // Running out its display time is reported to the listener as a dismiss, not as a
                // skip.
                adObject.onAdDismiss();
            }
        }
    }
}
