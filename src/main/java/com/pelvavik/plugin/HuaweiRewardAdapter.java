/*
 * Loads and shows one rewarded video through Huawei's RewardAdLoader and maps its events onto a
 * RewardVideoListener. doLoad sets up the Huawei SDK and then requests ads for the slot id in
 * config.adDesc. onAdsLoaded stores the first ad for that id in rewardAd, which showAd then plays.
 * RewardAdCallback acts as the load listener and, in a fresh instance, as the status listener
 * during playback. Errors are reported with source code 15.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;
import java.util.Map;

public class HuaweiRewardAdapter extends RewardVideoBase {
    public RewardAdLoader adLoader;
    public IRewardAd rewardAd;

    public HuaweiRewardAdapter(Activity activity, AdConfig config, RewardVideoListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void doLoad() {
        Activity activity = this.activity;
        String appName = this.config.appName;
        // Runs the Huawei SDK setup before the loader is built and the request is sent.
        AdSdkInitializer.initHuawei(activity);
        this.adLoader = new RewardAdLoader(this.activity, new String[]{this.config.adDesc});
        this.adLoader.setListener(new RewardAdCallback());
        this.adLoader.loadAds(4, false);
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing until onAdsLoaded has stored an ad, or when no activity is given.
        if (this.rewardAd != null && activity != null) {
            this.rewardAd.show(activity, new RewardAdCallback());
        }
    }

    public class RewardAdCallback implements RewardAdListener, IRewardAdStatusListener {
        public RewardAdCallback() {
        }

        public void onAdFailed(int errorCode) {
            if (listener != null) {
                ((CommonListener) listener).onError(15, errorCode, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
            // Reports -1008001001 when the map is null or empty, or holds no ads under
            // config.adDesc. For example, ads keyed only under another slot id count as empty.
            if (map == null || map.size() == 0 || map.get(HuaweiRewardAdapter.this.config.adDesc) == null || map.get(HuaweiRewardAdapter.this.config.adDesc).size() == 0) {
                if (listener != null) {
                    ((CommonListener) listener).onError(15, -1008001001, "ads is empty");
                }
            } else {
                // Only the first ad in the list is kept.
                rewardAd = map.get(HuaweiRewardAdapter.this.config.adDesc).get(0);
                if (listener != null) {
                    ((RewardVideoListener) listener).onAdLoaded(HuaweiRewardAdapter.this);
                    // onAdLoaded and onRewardVideoCached are sent together, so the ad counts as
                    // cached as soon as it loads.
                    listener.onRewardVideoCached();
                }
            }
        }

        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        /**
         * The extra code becomes the error message text.
         */
        public void onAdError(int errorCode, int extraCode) {
            if (listener != null) {
                listener.onError(15, errorCode, String.valueOf(extraCode));
            }
        }

        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        public void onAdCompleted() {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        public void onRewarded() {
            if (listener != null) {
                listener.onReward();
            }
        }

        public void onAdShown() {
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
