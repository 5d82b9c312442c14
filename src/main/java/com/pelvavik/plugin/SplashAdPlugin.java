/*
 * Adapts GdtSplashAd to SplashAd2: readiness follows the preload flag alone, and only showAd does
 * work, when preloaded and a skip container exists.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.qq.e.ads.splash.SplashAD;

public class SplashAdPlugin extends GdtSplashAd implements SplashAd2 {
    public SplashAdPlugin(Activity activity, AdConfig adConfig, boolean preload, SplashAdSlot slot, SplashListener listener) {
        super(activity, adConfig, preload, slot, listener);
    }

    public boolean isNotReady() {
        return !super.preload;
    }

    public void fetchAd() {
    }

    public void fetchAndShowAd(ViewGroup viewGroup) {
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // The viewGroup argument is not used; the ad view goes into getContainer().
        if (super.preload && this.getSkipContainer() != null) {
            try {
                View view = this.getAdView();
                // Adding only a parentless view keeps a repeated call from re-adding it, which
                // addView would reject.
                if (view != null && view.getParent() == null) {
                    ViewGroup container = this.getContainer();
                    // The container is cast to RelativeLayout; a failure here is swallowed and the
                    // splash is still shown below.
                    if (container != null) {
                        ((RelativeLayout)container).addView(view);
                    }
                }
            } catch (Exception ignored) {
            }

            SplashAD splashAD = super.splashAd;
            if (splashAD != null) {
                splashAD.showAd(this.getSkipContainer());
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
