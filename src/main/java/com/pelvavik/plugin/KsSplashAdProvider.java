/*
 * Loads a Kuaishou splash ad and relays its events to the SplashListener held in adObject. load
 * initializes the SDK, builds a scene using config.adDesc as the position id, and requests the ad.
 * SplashLoadListener then stores the ad and tries to get its view by reflection; if no view comes
 * back, it asks JsonUtils.showSplashInContainer to show the ad in the skip container. Success
 * calls onSplashAdLoaded, and failure reports code 10 with sub-code 10100001.
 * SplashInteractionListener2 forwards click, show, end, skip and show-error callbacks after a null
 * check.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.pelvavik.fusionsdk.ads.CommonListener;

import java.lang.reflect.Method;

public class KsSplashAdProvider extends BaseSplashAd {

    /**
     * Set when the SDK delivers the ad and returned by getAdObject; null before that.
     */
    public KsSplashScreenAd splashAd;

    public KsSplashAdProvider(Activity activity, AdConfig config, SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
    }

    /**
     * The six getters below all return adObject; the listener classes use them only for null
     * checks before calling adObject directly.
     */
    public static SplashListener getLoadListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    public static SplashListener getClickListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    public static SplashListener getErrorListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    public static SplashListener getDismissListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    public static SplashListener getShowListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    public static SplashListener getSkipListener(KsSplashAdProvider provider) {
        return provider.adObject;
    }

    @Override
    public void load() {
        try {
            // Initializes the SDK on every load, using the config's app name and landing URL.
            AdSdkInitializer.initKuaishou(activity.getApplicationContext(), config.appName, config.landingUrl);
            long posId = 0L;
            try {
                // A non-numeric adDesc leaves the position id at 0, and the request still goes
                // out.
                posId = Long.parseLong(config.adDesc);
            } catch (Exception e) {
            }
            KsScene scene = new KsScene.Builder(posId).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener());
        } catch (Exception e) {
            // Rethrows unchanged, so a failure here reaches the caller of load rather than the
            // listener.
            throw e;
        }
    }

    @Override
    public int getType() {
        // Type 10 matches the top-level code passed as the first argument of every onError call in
        // this class.
        return 10;
    }

    @Override
    public Object getAdObject() {
        return splashAd;
    }

    public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onError(int code, String msg) {
            // Load failures forward the SDK's code and message as the sub-code and message under
            // code 10.
            if (getLoadListener(KsSplashAdProvider.this) != null) {
                ((CommonListener) KsSplashAdProvider.this.adObject).onError(10, code, msg);
            }
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
            try {
                splashAd = ad;
                // The skip container is the fallback place for the ad when reflection gives no
                // view. If it is null in that case, setId throws and the fail report in the catch
                // below runs.
                ViewGroup adContainer = getSkipContainer();
                boolean shown = false;
                // This instance goes to getView; the container path below creates a second one,
                // which forwards to the same adObject.
                final KsSplashAdProvider.SplashInteractionListener2 listener = new SplashInteractionListener2();
                Object object = null;
                // The splash view is obtained through the SDK's non-public getView method
                try {
                    Method method = KsSplashScreenAd.class.getDeclaredMethod("getView", Context.class, KsSplashScreenAd.SplashScreenAdInteractionListener.class);
                    if (method != null) {
                        method.setAccessible(true);
                        // Any failure here, including a missing method, leaves object null, so the
                        // container path is used.
                        object = method.invoke(ad, activity, listener);
                    }
                } catch (Exception e) {
                }
                try {
                    View adView = null;
                    try {
                        if (object != null && object instanceof View) {
                            adView = (View) object;
                        }
                    } catch (Exception e) {
                    }
                    // setAdView receives null when reflection gave no view.
                    setAdView(adView);
                    shown = adView != null;
                    if (!shown) {
                        // Without a view, the ad is shown inside the container identified by a fresh id
                        int id = View.generateViewId();
                        adContainer.setId(id);
                        shown = JsonUtils.showSplashInContainer(activity, id, ad, new SplashInteractionListener2());
                    }
                    // With no listener, the outcome is dropped silently.
                    if (adObject != null) {
                        if (shown) {
                            adObject.onSplashAdLoaded(KsSplashAdProvider.this);
                        } else {
                            ((CommonListener) adObject).onError(10, 10100001, "fail");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from setAdView, the container path or the loaded callback all end
                    // as the same fail report.
                    if (adObject != null) {
                        ((CommonListener) adObject).onError(10, 10100001, "fail");
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Maps callbacks one to one: click goes to onAdClicked, show start to onAdShow, show end to
     * onAdDismiss and skip to onAdSkip, while show errors go through onError under code 10. The
     * three download-dialog callbacks are not forwarded.
     */
    public class SplashInteractionListener2 implements KsSplashScreenAd.SplashScreenAdInteractionListener {
        @Override
        public void onAdClicked() {
            if (getClickListener(KsSplashAdProvider.this) != null) {
                KsSplashAdProvider.this.adObject.onAdClicked();
            }
        }

        @Override
        public void onAdShowError(int i, String s) {
            if (getErrorListener(KsSplashAdProvider.this) != null) {
                ((CommonListener) KsSplashAdProvider.this.adObject).onError(10, i, s);
            }
        }

        @Override
        public void onAdShowStart() {
            if (getShowListener(KsSplashAdProvider.this) != null) {
                KsSplashAdProvider.this.adObject.onAdShow();
            }
        }

        @Override
        public void onAdShowEnd() {
            if (getDismissListener(KsSplashAdProvider.this) != null) {
                KsSplashAdProvider.this.adObject.onAdDismiss();
            }
        }

        @Override
        public void onSkippedAd() {
            if (getSkipListener(KsSplashAdProvider.this) != null) {
                KsSplashAdProvider.this.adObject.onAdSkip();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }
    }
}
