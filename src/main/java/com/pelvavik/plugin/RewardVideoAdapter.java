/*
 * Adapts the Sigmob rewarded video ad to RewardVideoBase. doLoad initializes Sigmob from
 * config.appName and builds a request from config.adDesc. It loads through a per-request
 * WindRewardedVideoAd, or, if that path throws, through the shared instance via reflection.
 * rewardState records which path loaded, so showAd makes the matching show call. RewardAdListener2
 * forwards SDK callbacks to listener and calls the base class's notifyRewardReady and
 * scheduleReward. getType returns 12, the same code initByType uses for Sigmob.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import lombok.SneakyThrows;

public class RewardVideoAdapter extends RewardVideoBase {
    private static final int REWARD_TYPE_NONE = 0;
    private static final int REWARD_TYPE_NEW = 2;
    private static final int REWARD_TYPE_OLD = 1;

    /**
     * Stays NONE until a load path completes, becomes NEW for the per-request ad object and OLD
     * for the reflective shared-instance path; with NONE showAd does nothing.
     */
    public int rewardState = REWARD_TYPE_NONE;
    public WindRewardedVideoAd rewardVideoAd;
    public WindRewardAdRequest adRequest;

    public RewardVideoAdapter(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    @Override
    @SneakyThrows
    public void doLoad() {
        String appName = config.appName;
        // config.appName must hold "appId,appKey"; a null appName throws NullPointerException
        // here.
        if (!appName.contains(",")) {
            throw new Exception("reward sdk init error");
        }
        // initSigmob swallows its own failures, so loading goes on even if Sigmob init failed.
        AdSdkInitializer.initSigmob(activity, appName);
        adRequest = new WindRewardAdRequest(config.adDesc, null, null);
        try {
            rewardVideoAd = new WindRewardedVideoAd(this.activity, this.adRequest);
            rewardVideoAd.setWindRewardedVideoAdListener(new RewardAdListener2());
            rewardVideoAd.loadAd();
            // Set only after loadAd returns, so a throwing load leaves it NONE until the fallback
            // sets OLD.
            rewardState = REWARD_TYPE_NEW;
        } catch (Throwable th) {
            // fall back to the shared instance, loaded through reflection
            WindRewardedVideoAd sharedAd = getRewardVideoAd();
            sharedAd.setWindRewardedVideoAdListener(new RewardAdListener2());
            // loadAd(Activity, WindRewardAdRequest) is looked up by name at runtime; if it is
            // absent, NoSuchMethodException escapes doLoad.
            WindRewardedVideoAd.class.getDeclaredMethod("loadAd",
                    new Class[]{Activity.class, WindRewardAdRequest.class}).invoke(sharedAd, new Object[]{this.activity, this.adRequest});
            rewardState = REWARD_TYPE_OLD;
        }
    }

    /**
     * Forwards each Sigmob callback to listener after a null check; error reports pass 12 as the
     * ad type.
     */
    public class RewardAdListener2 implements WindRewardedVideoAdListener {
        private RewardAdListener2() {
        }

        public void onVideoAdLoadSuccess(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onAdLoaded(RewardVideoAdapter.this);
            }
        }

        public void onVideoAdClicked(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onAdClicked();
            }
            // A click also calls notifyRewardReady, as play end does, even when no listener is
            // set.
            RewardVideoAdapter.this.notifyRewardReady();
        }

        public void onVideoAdPlayEnd(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onVideoComplete();
                // Completion is reported before the reward, and both come before
                // notifyRewardReady.
                RewardVideoAdapter.this.listener.onReward();
            }
            RewardVideoAdapter.this.notifyRewardReady();
        }

        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onError(12, windAdError.getErrorCode(), windAdError.getMessage());
            }
        }

        public void onVideoAdPlayStart(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onAdShow();
            }
            // scheduleReward runs on every play start, even with no listener.
            RewardVideoAdapter.this.scheduleReward();
        }

        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                // Closing forwards only onAdClosed; rewards are signalled by play end, click and
                // scheduleReward.
                RewardVideoAdapter.this.listener.onAdClosed();
            }
        }

        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onVideoError(12, windAdError.getErrorCode(), windAdError.getMessage());
            }
        }

        public void onVideoAdPreLoadSuccess(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                RewardVideoAdapter.this.listener.onRewardVideoCached();
            }
        }

        public void onVideoAdPreLoadFail(String placementId) {
            if (RewardVideoAdapter.this.listener != null) {
                // The preload-failure callback carries no error object, so
                // ErrorCode.REWARD_VIDEO_PRE_ERROR supplies the code and message.
                RewardVideoAdapter.this.listener.onError(12, ErrorCode.REWARD_VIDEO_PRE_ERROR.code, ErrorCode.REWARD_VIDEO_PRE_ERROR.message);
            }
        }
    }

    @SneakyThrows
    public final WindRewardedVideoAd getRewardVideoAd() {
        // sharedInstance is static, so it is invoked with a null receiver; reflective failures
        // escape via @SneakyThrows.
        return (WindRewardedVideoAd) WindRewardedVideoAd.class.getDeclaredMethod("sharedInstance", new Class[0]).invoke((Object) null, new Object[0]);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    @SneakyThrows
    public void showAd(Activity activity) {
        if (rewardState == REWARD_TYPE_NEW) {
            // With NEW the ad shows only when isReady; otherwise the call returns silently.
            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                rewardVideoAd.show(activity, null);
            }
        } else if (rewardState == REWARD_TYPE_OLD && adRequest != null) {
            // OLD reuses the shared instance with the request stored by doLoad.
            Object sharedAd = getRewardVideoAd();
            WindRewardedVideoAd.class.getDeclaredMethod("show",
                    new Class[]{Activity.class, WindRewardAdRequest.class}).invoke(sharedAd, new Object[]{activity, this.adRequest});
        }
    }

    /**
     * These nine accessors all return the same listener field, which the inner listener class
     * reads directly.
     */
    public static CommonListener listenerForLoad(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForLoadError(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForPlayError(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForPlayEnd(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForClose(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForClick(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForPreLoadFail(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForPreLoad(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }

    public static CommonListener listenerForPlayStart(RewardVideoAdapter rewardVideoAdapter) {
        return rewardVideoAdapter.listener;
    }
}
