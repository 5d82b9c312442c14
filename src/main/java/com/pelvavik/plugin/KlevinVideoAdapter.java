/*
 * Connects an external rewarded video SDK to the RewardVideoBase flow under type 17. doLoad
 * initializes the SDK, reads config.adDesc as a numeric placement id and requests one ad. The load
 * callback keeps the ad in rewardAd, attaches the interaction listener and reports load, error or
 * cached video to the listener. showAd plays the kept ad and does nothing until a load has set it.
 * Playback events pass straight to the listener; skips are dropped and playback errors are posted
 * through JsonUtils' handler.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;

public class KlevinVideoAdapter extends RewardVideoBase {
    public KlevinVideoAdapter(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    public RewardAd rewardAd;

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public void doLoad() {
        AdSdkInitializer.initKlevin(activity, config.appName);
        // Long.parseLong throws NumberFormatException when adDesc is not a whole number, and
        // nothing in this method catches it.
        long placementId = Long.parseLong(config.adDesc);
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        builder.setPosId(placementId).setAdCount(1);
        RewardAd.load(builder.build(), new RewardAdLoadCallback());
    }

    public class RewardAdLoadCallback implements RewardAd.RewardAdLoadListener {
        @Override
        public void onAdLoaded(Object ad) {
            // A null ad is still reported as loaded; showAd then does nothing.
            rewardAd = (RewardAd) ad;
            if (rewardAd != null) {
                rewardAd.setListener(new RewardAdInteractionListener());
            }
            if (listener != null) {
                listener.onAdLoaded(KlevinVideoAdapter.this);
            }
        }

        @Override
        public void onAdLoadError(int code, String message) {
            if (listener != null) {
                ((CommonListener) listener).onError(17, code, message);
            }
        }

        @Override
        public void onVideoPrepared(RewardAd ad) {
            if (listener != null) {
                listener.onRewardVideoCached();
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    public class RewardAdInteractionListener implements RewardAd.RewardAdListener {

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onReward() {
            if (listener != null) {
                listener.onReward();
            }

        }

        @Override
        public void onAdSkip() {

        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public void onAdError(final int code, final String message) {
            // The error is delivered later through JsonUtils' handler instead of on the calling
            // thread, and any exception from the listener is swallowed there.
            JsonUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            ((RewardVideoListener) listener).onError(getType(), code, message);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }
}
