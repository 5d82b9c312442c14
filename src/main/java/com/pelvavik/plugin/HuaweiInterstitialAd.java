/*
 * Loads and shows an interstitial ad through the Huawei ads library for one slot config. load
 * initializes the library, creates the ad on the activity, attaches an InterstitialAdListener2 and
 * starts loading. show works only after load has set interstitialAd. The listener relays library
 * events to the slot listener, casting it to InterstitialLoader.LoadTask for everything except
 * failures, so the controller must be built with such a task. The static getters all return the
 * same listener field.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.CommonListener;

public class HuaweiInterstitialAd extends BaseInterstitialAd {
    public InterstitialAd interstitialAd;

    public static CommonListener getLoadListener(HuaweiInterstitialAd controller) {
        return controller.listener;
    }

    public static CommonListener getShowListener(HuaweiInterstitialAd controller) {
        return controller.listener;
    }

    public static CommonListener getOpenListener(HuaweiInterstitialAd controller) {
        return controller.listener;
    }

    public static CommonListener getCloseListener(HuaweiInterstitialAd controller) {
        return controller.listener;
    }

    public static CommonListener getFailListener(HuaweiInterstitialAd controller) {
        return controller.listener;
    }

    public HuaweiInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void load() {
        Activity activity = this.activity;
        String appName = this.config.appName;
        AdSdkInitializer.initHuawei(activity);
        InterstitialAd interstitialAd = new InterstitialAd(this.activity);
        this.interstitialAd = interstitialAd;
        // The slot's adDesc serves as the library's ad id.
        interstitialAd.setAdId(this.config.adDesc);
        this.interstitialAd.setAdListener(new InterstitialAdListener2());
        this.interstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        com.huawei.openalliance.ad.inter.InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd == null || activity == null) {
            return;
        }
        interstitialAd.show(activity);
    }

    @Override
    public void destroy() {
    }

    public class InterstitialAdListener2 extends InterstitialAdListener {
        public InterstitialAdListener2() {
        }

        public void onAdClicked() {
            if (HuaweiInterstitialAd.getLoadListener(HuaweiInterstitialAd.this) != null) {
                ((InterstitialLoader.LoadTask) HuaweiInterstitialAd.this.listener).onClicked();
            }
        }

        public void onAdClosed() {
            if (HuaweiInterstitialAd.getCloseListener(HuaweiInterstitialAd.this) != null) {
                ((InterstitialLoader.LoadTask) HuaweiInterstitialAd.this.listener).onClosed();
            }
        }

        /**
         * Every failure is reported as source type 15 with the SDK_NO_AD_MATCH message; only the
         * numeric code from the library is kept.
         */
        public void onAdFailed(int code) {
            if (HuaweiInterstitialAd.getFailListener(HuaweiInterstitialAd.this) != null) {
                HuaweiInterstitialAd.this.listener.onError(15, code, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        /**
         * A loaded ad passes this controller itself to the task's onLoaded.
         */
        public void onAdLoaded() {
            if (HuaweiInterstitialAd.getShowListener(HuaweiInterstitialAd.this) != null) {
                ((InterstitialLoader.LoadTask) HuaweiInterstitialAd.this.listener).onLoaded(HuaweiInterstitialAd.this);
            }
        }

        public void onAdOpened() {
            if (HuaweiInterstitialAd.getOpenListener(HuaweiInterstitialAd.this) != null) {
                ((InterstitialLoader.LoadTask) HuaweiInterstitialAd.this.listener).onShown();
            }
        }
    }
}
