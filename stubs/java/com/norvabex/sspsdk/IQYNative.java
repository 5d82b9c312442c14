// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): the ad loader and its load callbacks.
package com.norvabex.sspsdk;

public interface IQYNative {
    void loadBannerAd(QyAdSlot slot, BannerAdListener listener);

    void loadSplashAd(QyAdSlot slot, SplashAdListener listener);

    void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener);

    interface BannerAdListener {
        void onError(int code);

        void onBannerAdLoad(IQyBanner ad);
    }

    interface SplashAdListener {
        void onError(int code);

        void onSplashAdLoad(IQySplash ad);

        void onTimeout();
    }

    interface RewardVideoAdListener {
        void onError(int code);

        void onRewardVideoAdLoad(IQyRewardVideoAd ad);
    }
}
