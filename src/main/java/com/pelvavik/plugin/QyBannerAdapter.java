/*
 * Adapts the QySdk strip banner to the plugin's AdBase. load initializes the SDK and requests a
 * banner. The load listener stores the banner, attaches an interaction listener and calls
 * onAdLoaded, and error, show, close and click events go to the BannerSlotListener. getView
 * returns the banner's view and keeps a weak reference to it so a click can report it.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QySdk;

import java.lang.ref.WeakReference;

public class QyBannerAdapter extends AdBase {
    public IQyBanner banner;
    public WeakReference<View> bannerViewRef;

    public QyBannerAdapter(Activity activity, AdConfig config, AdEventListener eventListener, BannerSlotListener listener) {
        super(activity, config, eventListener, listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The banner is destroyed only if one was loaded; before that, destroy runs only the base
        // cleanup.
        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    public void load() {
        AdSdkInitializer.initQy(activity, config.appName, config.landingUrl);
        // Requests a strip banner with deep links on and negative feedback off, using
        // config.adDesc as the slot code.
        QyAdSlot slot = QyAdSlot.newQyAdSlot()
                .supportDeeplink(true)
                .bannerStyle(QyBannerStyle.QYBANNER_STRIP)
                .codeId(config.adDesc)
                .supportNegativeFeedback(false)
                .build();
        QySdk.getAdClient().createAdNative(activity).loadBannerAd(slot, new BannerLoadListener());
    }

    @Override
    public View getView() {
        // Call only after onBannerAdLoad has set banner; before that, banner is null.
        View v = banner.getBannerView();
        // Each call replaces the weak reference. A click therefore reports the view from the
        // latest getView call, or null if getView was never called or the view was collected.
        bannerViewRef = new WeakReference<>(v);
        return v;
    }

    public class BannerInteractionListener implements IQyBanner.IAdInteractionListener {

        @Override
        public void onAdShow() {
            if (listenerForShow(QyBannerAdapter.this) != null) {
                listenerForShow(QyBannerAdapter.this).onAdShowed();
            }
        }

        @Override
        public void onAdClose() {
            if (listenerForClose(QyBannerAdapter.this) != null) {
                listenerForClose(QyBannerAdapter.this).onAdClosed();
            }
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdStop() {
        }

        @Override
        public void onAdComplete() {

        }

        @Override
        public void onAdPlayError() {
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onAdClick() {
            if (listenerForClick(QyBannerAdapter.this) != null) {
                View v = null;
                if (bannerViewRef != null) {
                    v = bannerViewRef.get();
                }
                listenerForClick(QyBannerAdapter.this).onAdClicked(v);
            }
        }
    }


    public class BannerLoadListener implements IQYNative.BannerAdListener {

        @Override
        public void onError(int errCode) {
            if (listenerForError(QyBannerAdapter.this) != null) {
                listenerForError(QyBannerAdapter.this).onError(
                        13,
                        errCode, ErrorCode.SDK_NO_AD_MATCH.message);
            }
        }

        @Override
        public void onBannerAdLoad(IQyBanner ad) {
            banner = ad;
            // The interaction listener is attached before onAdLoaded runs, so show, close and
            // click events that follow the load notice are forwarded.
            banner.setBannerInteractionListener(new BannerInteractionListener());
            QyBannerAdapter.this.onAdLoaded();
        }
    }

    /**
     * All four accessors return the same listener.
     */
    public static BannerSlotListener listenerForError(QyBannerAdapter adBase) {
        return adBase.listener;
    }

    public static BannerSlotListener listenerForShow(QyBannerAdapter adBase) {
        return adBase.listener;
    }

    public static BannerSlotListener listenerForClose(QyBannerAdapter adBase) {
        return adBase.listener;
    }

    public static BannerSlotListener listenerForClick(QyBannerAdapter adBase) {
        return adBase.listener;
    }
}
