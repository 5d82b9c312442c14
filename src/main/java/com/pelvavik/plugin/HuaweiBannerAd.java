/*
 * Banner adapter for the Huawei ads SDK. load initializes the SDK, builds a PPSBannerView for slot
 * id config.adDesc, and attaches a BannerListener before requesting the ad. That listener forwards
 * load, show, click, close and failure events to the inherited listener. On load it also stores a
 * weak reference, which getView then returns. Both a failure and destroy detach the listener and
 * clear bannerView.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.pelvavik.fusionsdk.ads.CommonListener;

import java.lang.ref.WeakReference;

public class HuaweiBannerAd extends AdBase {

    public PPSBannerView bannerView;
	public WeakReference<View> bannerViewRef;

    public HuaweiBannerAd(Activity activity, AdConfig config, AdEventListener eventListener, BannerSlotListener listener) {
        super(activity, config, eventListener, listener);
    }

    /**
     * Each of these five static accessors returns ad.listener unchanged, so every callback checks
     * the same shared field.
     */
    public static CommonListener getErrorListener(HuaweiBannerAd ad) {
        return ad.listener;
    }

    public static CommonListener getClickListener(HuaweiBannerAd ad) {
        return ad.listener;
    }

    public static CommonListener getLoadListener(HuaweiBannerAd ad) {
        return ad.listener;
    }

    public static CommonListener getCloseListener(HuaweiBannerAd ad) {
        return ad.listener;
    }

    public static CommonListener getShowListener(HuaweiBannerAd ad) {
        return ad.listener;
    }

    @Override
    public View getView() {
        // Null until onAdLoaded has stored the reference, and null again once the view has been
        // garbage-collected.
        return bannerViewRef != null && bannerViewRef.get() != null ? bannerViewRef.get() : null;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.removeAllViews();
            bannerView.setAdListener(null);
        }
        bannerView = null;
    }

    @Override
    public void load() {
        String appId = config.appName;
        AdSdkInitializer.initHuawei(activity);
        final BannerSize size = BannerSize.BANNER;
        bannerView = new PPSBannerView(activity);
        bannerView.setAdId(config.adDesc);
        bannerView.setBannerSize(size);
        bannerView.setBannerRefresh(60);
        BannerListener bannerListener = new BannerListener();
        // set listener for event notification
        bannerView.setAdListener(bannerListener);
        // load ads
        bannerView.loadAd();
    }
    
	public class BannerListener implements AdActionListener, BannerAdListener {
		
		public BannerListener() {
		}
		
		public void onAdClosed() {
			if (getCloseListener(HuaweiBannerAd.this) != null) {
				listener.onAdClosed();
			}
			
		}

		@Override
		public void onAdClick() {
			if (getClickListener(HuaweiBannerAd.this) != null) {
				listener.onAdClicked(bannerView);
			}
			
		}

		@Override
		public void onAdLoaded() {
			if (getLoadListener(HuaweiBannerAd.this) != null) {
				// The reference is created only when a listener is present, so without one getView
				// stays null even after a successful load.
				bannerViewRef = new WeakReference<View>(bannerView);
				listener.onAdLoaded(HuaweiBannerAd.this);
			}
			
		}

		@Override
		public void onAdShowed() {
			if (getShowListener(HuaweiBannerAd.this) != null) {
				listener.onAdShowed();
			}
			
		}

		public void onAdFailedToLoad(int errorCode) {
			if (getErrorListener(HuaweiBannerAd.this) != null) {
				// Failures are reported as type 15 with the SDK's error code and an empty message.
				listener.onError(15, errorCode, "");
			}
			// The view is then torn down. Any Throwable from that step is ignored, including one
			// raised when destroy has already cleared bannerView.
			try {
					bannerView.removeAllViews();
					bannerView.setAdListener(null);
					bannerView = null;
				} catch (Throwable e) {}
			
		}
    	
    }
}
