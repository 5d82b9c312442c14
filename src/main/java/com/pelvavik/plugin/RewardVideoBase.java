/*
 * Adds one-shot reward and reporting helpers on the shared loader base for reward-video ads.
 * Subclasses supply doLoad and showAd and may call scheduleReward, notifyRewardReady and
 * notifyPlugin. Each helper is guarded by its own boolean flag, so repeat calls do nothing. The
 * reward delay is copied from the config's cacheTime when the object is built.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;

import java.lang.ref.WeakReference;

/**
 * Wraps doLoad and showAd so that any exception becomes listener.onError (load) or
 * listener.onVideoError (show) with a reward-video error code.
 */
public abstract class RewardVideoBase extends AdLoaderBase<RewardVideoListener> implements RewardVideoAd {

    /**
     * Milliseconds until the delayed onReward; zero or less makes scheduleReward do nothing.
     */
    public long rewardDelay = 0;
    public boolean rewardScheduled = false;
    public boolean rewardNotified = false;
    public boolean reportSent = false;

    public RewardVideoBase(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
        rewardDelay = super.config.cacheTime;
    }


    @Override
    public void load() {
        try {
            doLoad();
        } catch (Exception e) {
            // load catches Exception only, so an Error from doLoad still propagates, while show
            // catches Throwable.
            int errorCode = ErrorCode.REWARD_VIDEO_INIT_ERROR.code;
            try {
                if (listener != null) {
                    listener.onError(getType(), errorCode, e.getMessage());
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void notifyPlugin(Object args) {
        // reportSent is set before the attempt, so a report that fails is not retried.
        if (config != null && args != null && !reportSent) {
            reportSent = true;
            Object[] returns = {activity, config, args};
            PluginListenerInvoker invoker = new PluginListenerInvoker();
            try {
                AdSdkHelper.sendTrackers(3, returns);
                // The plugin method runs only when both the class loader and the plugin for type 3
                // exist; releaseTrackers runs in every case through finally.
                boolean isLoaded = PluginJarLoader.getClassLoader(3) != null && PluginJarLoader.getPlugin(3) != null;
                if (isLoaded) {
                    invoker.invoke(3, 2, returns);
                }
            } catch (Exception ignored) {
            } finally {
                AdSdkHelper.releaseTrackers(returns);
            }
        }
    }

    public abstract void doLoad();

    public void scheduleReward() {
        try {
            // The flag is set before posting, so only the first call schedules; with cacheTime
            // 5000 the listener gets onReward five seconds after that call.
            if (!rewardScheduled && rewardDelay > 0) {
                rewardScheduled = true;
                RewardHandler handler = new RewardHandler(activity, listener);
                handler.sendEmptyMessageDelayed(0, rewardDelay);
            }
        } catch (Exception ignored) {
        }
    }

    public void notifyRewardReady() {
        try {
            boolean reward = false;
            try {
                int sdkVersion = FusionAdSDK.getSdkVersion();
                // Only SDK version 266 and above qualify. If the version cannot be read, reward
                // stays false. onVideoVerify is called at most once.
                if (sdkVersion >= 266) {
                    reward = true;
                }
            } catch (Exception ignored) {
            }
            if (reward && !rewardNotified) {
                rewardNotified = true;
                if (listener != null) {
                    listener.onVideoVerify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void showAd(Activity activity);

    @Override
    public void show(Activity activity) {
        try {
            showAd(activity);
        } catch (Throwable t) {
            int errorCode = ErrorCode.REWARD_VIDEO_SHOW_ERRROR.code;
            try {
                if (listener != null) {
                    listener.onVideoError(getType(), errorCode, t.getMessage());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Holds the activity and listener weakly so a pending delayed message does not keep them
     * reachable; onReward is skipped once either reference is cleared or the activity is finishing
     * or destroyed.
     */
    public static class RewardHandler extends Handler {
        public final WeakReference<Activity> activityRef;
        public final WeakReference<RewardVideoListener> rewardRef;
        public RewardHandler(Activity activity, RewardVideoListener reward) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
            this.rewardRef = new WeakReference<>(reward);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                if (activityRef.get() != null) {
                    Activity activity = activityRef.get();
                    if (!activity.isFinishing() && !activity.isDestroyed() && rewardRef.get() != null) {
                        rewardRef.get().onReward();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
