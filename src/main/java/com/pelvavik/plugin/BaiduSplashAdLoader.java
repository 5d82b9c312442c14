/*
 * Loads a Baidu splash ad and forwards its SDK callbacks to the SplashListener held in adObject.
 * load initializes the Baidu SDK, builds request parameters with a timeout taken from
 * config.displayDelayMs and a dialog-frame flag, picks one of two inner listener classes depending
 * on whether a class lookup succeeds, then creates and loads the SplashAd. onAfterShow later shows
 * the stored ad into the skip container. Each forwarding callback first checks adObject for null
 * through one of the static accessors, and every error it reports uses type 8, the value getType
 * returns.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

public class BaiduSplashAdLoader extends BaseSplashAd {
    /**
     * Set by load and read by onAfterShow and getAdObject; it stays null until load runs.
     */
    public SplashAd splashAd;

    public BaiduSplashAdLoader(Activity activity, AdConfig config, SplashAdSlot adContext,
            SplashListener eventListener) {
        super(activity, config, adContext, eventListener);
    }

    @Override
    public void onAfterShow() {
        // Does nothing before load has set splashAd. Any exception thrown while showing is caught
        // and reported as an error.
        try {
            // The container is fetched before the null check, so an exception from
            // getSkipContainer is also caught and reported below.
            ViewGroup skipContainer = getSkipContainer();
            if (splashAd != null) {
                splashAd.show(skipContainer);
            }
        } catch (Exception e) {
            if (BaiduSplashAdLoader.getErrorListener(this) != null) {
                // The first argument 8 matches getType; the message comes from the caught
                // exception and can be null.
                adObject.onError(8, ErrorCode.AD_LOAD_THROW_ERROR.code, e.getMessage());
            }
        }
    }

    @Override
    public Object getAdObject() {
        return splashAd;
    }

    @Override
    public void load() {
        // The SDK is initialized with config.appName before any request parameters are built.
        AdSdkInitializer.initBaidu(activity, config.appName);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The extra is sent as a decimal string, e.g. a displayDelayMs of 3000 becomes "3000".
        builder.addExtra("timeout", String.valueOf(config.displayDelayMs));
        builder.addExtra("use_dialog_frame", "true");
        // Use the interaction listener only when the probed class is available
        boolean probeFound = false;
        // If the lookup throws, probeFound stays false and SplashLoadListener is used instead.
        try {
            if (Class.forName(StringConstants.PROBE_CLASS_NAME) != null) {
                probeFound = true;
            }
        } catch (Exception e) {
        }
        if (probeFound) {
            // Both branches pass the same ad id (config.adDesc) and the same parameters; only the
            // callback class differs, which decides whether a failure is reported with -2 or -1.
            splashAd = new SplashAd(activity, config.adDesc, builder.build(), new SplashInteractionHandler());
        } else {
            splashAd = new SplashAd(activity, config.adDesc, builder.build(), new SplashLoadListener());
        }
        // Results are not returned here; they arrive later through the chosen listener's
        // onADLoaded or onAdFailed.
        splashAd.load();
    }

    @Override
    public int getType() {
        // The same value 8 is the first argument of every onError call in this class.
        return 8;
    }

    /**
     * All of these accessors return the same adObject, so every null check below tests one
     * field.
     */
    public static SplashListener getLoadedListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getShowListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getClickListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getLoadedCallback(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getErrorListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getInteractShowListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getInteractClickListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getDismissListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getInteractClickCallback(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    public static SplashListener getInteractLoadedListener(BaiduSplashAdLoader adv) {
        return adv.adObject;
    }

    /**
     * Forwards load, present, dismiss, click and failure events to adObject; the cache and
     * landing-page callbacks are left empty. Only this loader creates it, in load, when the class
     * lookup succeeds.
     */
    public class SplashInteractionHandler implements SplashInteractionListener {
        private SplashInteractionHandler() {
        }

        public void onADLoaded() {
            if (BaiduSplashAdLoader.getInteractLoadedListener(BaiduSplashAdLoader.this) != null) {
                // Passes this loader, not the SDK SplashAd, to onSplashAdLoaded, so the listener
                // receives the object whose onAfterShow can show the ad.
                adObject.onSplashAdLoaded(BaiduSplashAdLoader.this);
            }
        }

        public void onAdPresent() {
            if (BaiduSplashAdLoader.getInteractShowListener(BaiduSplashAdLoader.this) != null) {
                adObject.onAdShow();
            }
        }

        public void onAdDismissed() {
            if (BaiduSplashAdLoader.getDismissListener(BaiduSplashAdLoader.this) != null) {
                adObject.onAdDismiss();
            }
        }

        public void onAdClick() {
            if (BaiduSplashAdLoader.getInteractClickCallback(BaiduSplashAdLoader.this) != null) {
                adObject.onAdClicked();
            }
        }

        /**
         * This handler reports failures with -2 and SplashLoadListener with -1, which keeps the two
         * paths apart.
         */
        public void onAdFailed(String message) {
            if (BaiduSplashAdLoader.getLoadedListener(BaiduSplashAdLoader.this) != null) {
                adObject.onError(8, -2, message);
            }
        }

        /**
         * Cache outcomes are ignored; only onADLoaded and onAdFailed report the load result.
         */
        public void onAdCacheSuccess() {
        }

        public void onAdCacheFailed() {
        }

        public void onLpClosed() {
        }
    }

    /**
     * Used when the class lookup in load throws; it has no cache or landing-page callbacks and
     * reports failures with -1.
     */
    public class SplashLoadListener implements SplashAdListener {
        private SplashLoadListener() {
        }

        public void onAdClick() {
            if (BaiduSplashAdLoader.getInteractClickListener(BaiduSplashAdLoader.this) != null) {
                adObject.onAdClicked();
            }
        }

        public void onAdPresent() {
            if (BaiduSplashAdLoader.getShowListener(BaiduSplashAdLoader.this) != null) {
                adObject.onAdShow();
            }
        }

        public void onAdDismissed() {
            if (BaiduSplashAdLoader.getClickListener(BaiduSplashAdLoader.this) != null) {
                // The accessor name differs from the event, but it returns the same adObject as
                // every other accessor, so the dismissal still reaches onAdDismiss.
                adObject.onAdDismiss();
            }
        }

        public void onADLoaded() {
            if (BaiduSplashAdLoader.getLoadedCallback(BaiduSplashAdLoader.this) != null) {
                adObject.onSplashAdLoaded(BaiduSplashAdLoader.this);
            }
        }

        public void onAdFailed(String message) {
            if (BaiduSplashAdLoader.getErrorListener(BaiduSplashAdLoader.this) != null) {
                adObject.onError(8, -1, message);
            }
        }
    }
}
