/*
 * Wraps a GDT SplashAD for the splash slot. loadSplash builds the SDK object with a clamped fetch
 * delay, load fetches it without showing it, and onAfterShow later shows it in the skip container.
 * The preload constructor builds the SplashAD at once; the other constructor leaves that to load.
 * SplashEventListener turns SDK callbacks into calls on adObject. It uses the last countdown tick
 * to tell a dismiss from a skip, and it shares AdSdkHelper.startTime with load to time how long
 * presentation takes. Errors are reported with type 2.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;

public class GdtSplashAd extends BaseSplashAd {
    /**
     * Null until loadSplash builds one. load, onAfterShow, setDownloadConfirmListener and
     * getAdObject all depend on it.
     */
    public SplashAD splashAd;
    public boolean preload = false;

    public GdtSplashAd(Activity activity, AdConfig config, SplashAdSlot slotContext, SplashListener callback) {
        super(activity, config, slotContext, callback);
    }

    public GdtSplashAd(Activity activity, AdConfig config, boolean preload, SplashAdSlot slotContext, SplashListener callback) {
        super(activity, config, slotContext, callback);
        this.preload = preload;

        // Building here means load finds splashAd set and goes straight to fetching.
        loadSplash(activity, config);
    }

    public static SplashListener getListener(GdtSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener getListenerForTick(GdtSplashAd ad) {
        return ad.adObject;
    }

    /**
     * Called from onADExposure; its only effect is to clear the animations.
     */
    public static void callFetchSuccess(GdtSplashAd ad) {
        ad.clearAnimations();
    }

    public static SplashListener getLoadListener(GdtSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener getShowListener(GdtSplashAd ad) {
        return ad.adObject;
    }

    public static SplashListener getClickListener(GdtSplashAd ad) {
        return ad.adObject;
    }

    @Override
    public void load() {
        // Builds SplashAD unless the preload constructor already did, fetches without showing, and
        // records the start time that onADPresent measures from. Exceptions go on to loadSafely,
        // which reports them.
        try {
            if (splashAd == null) {
                loadSplash(activity, config);
            }
            splashAd.fetchAdOnly();
            AdSdkHelper.startTime = System.currentTimeMillis();
        } catch (Exception e) {
            // The exception is rethrown unchanged.
            throw e;
        }
    }

    @Override
    public Object getAdObject() {
        return splashAd;
    }

    @Override
    public String getSimpleClassName() {
        return GdtSplashAd.class.getSimpleName();
    }

    @Override
    public boolean isClickEnabled() {
        return false;
    }

    @Override
    public void onAfterShow() {
        try {
            // Shows into the skip container. A failure while showing is swallowed and does not
            // reach the caller.
            ViewGroup adContainer = getSkipContainer();
            if (splashAd != null) {
                splashAd.showAd(adContainer);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setDownloadConfirmListener(DownloadAdConfirmListener listener) {
        try {
            // The confirm listener is wrapped and attached only when the SDK version is above
            // 2960. Otherwise nothing is set.
            if (splashAd != null && FusionAdSDK.getSdkVersion() > 2960) {
                DownloadConfirmListenerWrapper downloadConfirmListener = new DownloadConfirmListenerWrapper(listener);
                splashAd.setDownloadConfirmListener(downloadConfirmListener);
            }
        } catch (Throwable e) {

        }
    }

    public final void loadSplash(Activity activity, AdConfig config) {
        // Each build gets a new listener, so lastTick starts again at -1 for every SplashAD.
        SplashEventListener listener = new SplashEventListener();

        // Any throwable leaves splashAd as it was, null on first use, so the fetch in load throws
        // (which loadSafely reports) and show skips.
        try {
            AdSdkInitializer.initGdt(activity, config.appName);

            // The delay is cast to int and then clamped to the range 0 to 5000. For example, 8000
            // becomes 5000, -200 becomes 0, and 3000 stays 3000.
            int fetchDelay = (int) config.displayDelayMs;
            if (fetchDelay > 5000) {
                fetchDelay = 5000;
            }
            if (fetchDelay < 0) {
                fetchDelay = 0;
            }
            // The plugin version picks the constructor. At 1140 or below, a reflective constructor
            // with the bottom skip view is used. From 1141 to 1239, the public constructor with
            // the skip view is used. From 1240 up, no skip view is set up or passed.
            int version = AdSdkHelper.getPluginVersion();
            if (version <= 1140) {
                setupSkipView();
                splashAd = createSplashAd(activity, config, listener, fetchDelay);
            } else if (version < 1240) {
                setupSkipView();
                splashAd = new SplashAD(activity, getBottomSkipView(), config.adDesc, listener, fetchDelay);
            } else {
                splashAd = new SplashAD(activity, config.adDesc, listener, fetchDelay);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * First tries the constructor that takes a Context, then the one that takes an Activity. Each
     * failure is swallowed, so the result is null only when both fail.
     */
    public final SplashAD createSplashAd(Activity activity, AdConfig config, SplashADListener listener, int fetchDelay) {
        SplashAD result = null;
        try {
            Class type = SplashAD.class;
            Constructor constructor = type.getDeclaredConstructor(Context.class, View.class, String.class, SplashADListener.class, int.class);
            constructor.setAccessible(true);
            result = (SplashAD) constructor.newInstance(activity, getBottomSkipView(), config.adDesc, listener, fetchDelay);
        } catch (Exception e) {

        }

        try {
            if (result != null) {
                return result;
            }
        } catch (Throwable e) {

        }
        SplashAD ad = null;
        try {
            Class type = SplashAD.class;
            Constructor constructor = type.getDeclaredConstructor(Activity.class, View.class, String.class, SplashADListener.class, int.class);
            constructor.setAccessible(true);
            ad = (SplashAD) constructor.newInstance(activity, getBottomSkipView(), config.adDesc, listener, fetchDelay);
        } catch (Exception e) {

        }
        return ad;
    }

    /**
     * The type comes from getType, which returns 2 here.
     */
    public static void notifyError(GdtSplashAd instance, int code, String msg) {
        if (instance.adObject != null) {
            instance.adObject.onError(instance.getType(), code, msg);
        }
    }

    public class SplashEventListener implements SplashADListener {
        /**
         * -1 means no tick has arrived yet.
         */
        public long lastTick = -1;

        @Override
        public void onADDismissed() {

            if (getListener(GdtSplashAd.this) != null) {
                // A last tick under 700 ms counts as dismissal; any other value, including no tick
                // at all, counts as a skip. For example, a last tick of 400 gives onAdDismiss,
                // while 2300 or -1 gives onAdSkip.
                boolean leftLow = (lastTick != -1 && lastTick < 700);

                if (leftLow) {
                    adObject.onAdDismiss();
                } else {
                    adObject.onAdSkip();
                }
            }
        }

        @Override
        public void onNoAD(final AdError error) {
            try {
                // The error report and the skip-animation cancel run later as a posted task.
                // Failures both in posting and in the task are swallowed.
                JsonUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyError(GdtSplashAd.this, error.getErrorCode(), error.getErrorMsg());
                            cancelSkipAnimation();
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onADPresent() {

            String intervalLog = "interval is " + (System.currentTimeMillis() - AdSdkHelper.startTime);
            // Resets the shared timestamp to the presentation moment, overwriting the value load
            // set.
            AdSdkHelper.startTime = System.currentTimeMillis();
            if (getShowListener(GdtSplashAd.this) != null) {
                // Animations are cleared before onAdShow is sent.
                clearAnimations();
                adObject.onAdShow();
            }
        }

        public void onADLoaded(long expireTimestamp) {

            if (getLoadListener(GdtSplashAd.this) != null) {
                adObject.onSplashAdLoaded(GdtSplashAd.this);
            }
        }


        public void onADExposure() {
            callFetchSuccess(GdtSplashAd.this);
        }

        public void onADClicked() {
            if (getClickListener(GdtSplashAd.this) != null) {
                adObject.onAdClicked();
            }
        }

        public void onADTick(long millisUntilFinished) {
            // Stored before anything else, so onADDismissed always sees the latest remaining time.
            lastTick = millisUntilFinished;

            if (getListenerForTick(GdtSplashAd.this) != null) {
                adObject.onADTick(millisUntilFinished);
            }
            try {
                if (getSkipText() != null) {
                    // The remaining time is rounded to whole seconds. For example, 2600 ms shows 3
                    // and 400 ms shows 0.
                    getSkipText().setText(ThreadUtils.formatCountdown(Math.round(millisUntilFinished / 1000f)));
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public boolean needsAnimationReset() {
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isScaleAnimationEnabled() {
        return true;
    }

}
