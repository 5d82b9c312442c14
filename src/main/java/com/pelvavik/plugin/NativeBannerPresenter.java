package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads one own native ad for a NativeBannerAd, which builds the banner view from nativeAd.
 * Callbacks go to that banner's listener. The activity is held weakly, and every callback is
 * dropped once it has been collected.
 */
public class NativeBannerPresenter implements BannerPresenter, OwnAdListener {

    public WeakReference<Activity> activityRef;
    public NativeAdRequest loader;
    public BannerPresenterListener listener;
    public NativeAdItem nativeAd;

    public NativeBannerPresenter(Activity activity, AdConfig config, DownloadCallback downloadListener, BannerPresenterListener callback) {
        activityRef = new WeakReference<>(activity);
        loader = new NativeAdRequest(activity, config, downloadListener, this);
        listener = callback;
    }

    public final Context getContext() {
        return activityRef.get();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null && getContext() != null) {
            NativeBannerAd banner = ((NativeBannerAd.NativeBannerCallback) listener).outer;
            if (NativeBannerAd.getSlotListener(banner) != null) {
                banner.listener.onError(1, errorCode, errorMessage);
            }
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdItem> ads) {
        // Only the first item is kept; the banner view is built from it.
        nativeAd = ads.get(0);
        if (listener != null && getContext() != null) {
            ((NativeBannerAd.NativeBannerCallback) listener).outer.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(NativeAdItem ad, View adView) {
        if (listener != null && getContext() != null) {
            NativeBannerAd banner = ((NativeBannerAd.NativeBannerCallback) listener).outer;
            if (NativeBannerAd.getSlotCallback(banner) != null) {
                banner.listener.onAdClicked(adView);
            }
        }
    }

    @Override
    public void onAdShown(NativeAdItem ad) {
        // onAdShow
        if (listener != null && getContext() != null) {
            NativeBannerAd banner = ((NativeBannerAd.NativeBannerCallback) listener).outer;
            if (NativeBannerAd.getSlotHost(banner) != null) {
                banner.listener.onAdShowed();
            }
        }
    }
}
