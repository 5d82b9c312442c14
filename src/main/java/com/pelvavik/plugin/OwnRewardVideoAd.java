package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.activity.RewardVideoAdActivity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reward video ad built from AdData. Showing it passes the listener and data to
 * RewardVideoAdActivity through static maps keyed by cacheKey.
 */
public class OwnRewardVideoAd
extends RewardVideoBase
implements AdLoadListener {
    public AdData adData;
    /**
     * Field initializers run after the super constructor, so the activity and config set there are
     * available here.
     */
    public OwnAdListRequest adAction = new OwnAdListRequest(this.activity, this.config, this);
    /**
     * The key is the current millis followed by two random numbers from 0 to 99, e.g. millis
     * 123456 with draws 7 and 42 gives "123456742". Draws 3,12 and 31,2 both end in "312".
     */
    public String cacheKey = String.valueOf(System.currentTimeMillis()) + this.randomSuffix();

    public OwnRewardVideoAd(Activity activity, AdConfig adConfig, RewardVideoListener rewardVideoListener) {
        super(activity, adConfig, rewardVideoListener);
    }

    private final String randomSuffix() {
        String first = String.valueOf((int)(100.0 * Math.random()));
        String second = String.valueOf((int)(100.0 * Math.random()));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    @Override
    public void doLoad() {
        OwnAdListRequest appUtils = this.adAction;
        ClickTracker.track(appUtils.activity, appUtils.config.getAppId(), appUtils);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onAdLoad(List list) {
        if (list == null) return;
        // An empty or null list returns without any callback.
        if (list.size() <= 0) return;
        AdData adData = (AdData)list.get(0);
        this.adData = adData;
        if (adData == null) {
            RewardVideoListener rewardVideoListener = (RewardVideoListener)this.listener;
            if (rewardVideoListener == null) return;
            rewardVideoListener.onError(1, -1, "ad empty");
            return;
        }
        if (this.listener == null) return;
        LandingPage landingPage = this.adData.landingPage;
        // The ad counts as loaded only with a non-empty landing URL. Loaded and cached are then
        // reported back to back.
        if (landingPage != null && !TextUtils.isEmpty(landingPage.url)) {
            ((RewardVideoListener)this.listener).onAdLoaded(this);
            ((RewardVideoListener)this.listener).onRewardVideoCached();
            return;
        }
        RewardVideoListener rewardVideoListener = (RewardVideoListener)this.listener;
        ErrorCode errorCode = ErrorCode.REWARD_VIDEO_DATA_ERROR;
        rewardVideoListener.onError(1, errorCode.code, errorCode.message);
    }

    @Override
    public void onError(int code, String message) {
        RewardVideoListener rewardVideoListener = (RewardVideoListener)this.listener;
        if (rewardVideoListener == null) return;
        rewardVideoListener.onError(1, code, message);
    }

    @Override
    public void showAd(Activity activity) {
        if (TextUtils.isEmpty(this.cacheKey) || this.adData == null || TextUtils.isEmpty(this.adData.getLandingUrl())) {
            RewardVideoListener rewardVideoListener = (RewardVideoListener)this.listener;
            if (rewardVideoListener == null) return;
            ErrorCode errorCode = ErrorCode.REWARD_VIDEO_DATA_ERROR;
            rewardVideoListener.onVideoError(1, errorCode.code, errorCode.message);
            return;
        }
        // Both maps are emptied first, so each holds at most the entry for the ad shown last.
        LinkedHashMap<String, RewardVideoListener> adInfoMap = AdSdkHelper.adInfoMap;
        if (adInfoMap != null && adInfoMap.size() > 0) {
            AdSdkHelper.adInfoMap.clear();
        }
        LinkedHashMap<String, AdData> adMetaMap = AdSdkHelper.adMetaMap;
        if (adMetaMap != null && adMetaMap.size() > 0) {
            AdSdkHelper.adMetaMap.clear();
        }
        String listenerKey = this.cacheKey;
        RewardVideoListener rewardVideoListener = (RewardVideoListener)this.listener;
        if (AdSdkHelper.adInfoMap == null) {
            // Access-ordered map: reads move an entry to the end.
            AdSdkHelper.adInfoMap = new LinkedHashMap<>(16, 0.75f, true);
        }
        if (!TextUtils.isEmpty(listenerKey) && rewardVideoListener != null) {
            AdSdkHelper.adInfoMap.put(listenerKey, rewardVideoListener);
        }
        String dataKey = this.cacheKey;
        AdData adData = this.adData;
        if (AdSdkHelper.adMetaMap == null) {
            AdSdkHelper.adMetaMap = new LinkedHashMap<>(16, 0.75f, true);
        }
        if (!TextUtils.isEmpty(dataKey) && adData != null) {
            AdSdkHelper.adMetaMap.put(dataKey, adData);
        }
        Intent intent = new Intent();
        intent.setClass(activity, RewardVideoAdActivity.class);
        // Only the key travels in the Intent. The activity looks up the listener and data in the
        // static maps.
        intent.putExtra(StringConstants.EXTRA_AD_KEY, this.cacheKey);
        activity.startActivity(intent);
    }
}
