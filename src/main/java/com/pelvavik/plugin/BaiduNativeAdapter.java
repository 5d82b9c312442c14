/*
 * Loads feed ads through the Baidu native manager and adapts them to the shared NativeExpressAd
 * type. load initializes the SDK and then requests a feed ad. The feed listener wraps each
 * returned response in a BaiduExpressAd and hands the list to the NativeExpressListener, or
 * reports an error tagged with platform 8. Each BaiduExpressAd registers itself for its response's
 * interaction events, so exposure, exposure failure and click arrive there and are passed on to
 * the same listener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAdapter extends NativeExpressSlotLoader {
    public final BaiduNativeManager nativeManager;

    public BaiduNativeAdapter(Activity activity, AdConfig config, TouchRecorder callback, NativeExpressListener listener) {
        super(activity, config, callback, listener);
        // The manager is bound to the activity and to the slot in config.adDesc at construction,
        // so one adapter always requests the same slot.
        nativeManager = new BaiduNativeManager(this.activity, config.adDesc);
    }

    @Override
    public void load() {
        // Initialization runs before every request, and the request carries default parameters
        // only.
        AdSdkInitializer.initBaidu(activity, config.appName);
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        nativeManager.loadFeedAd(requestParameters, new BaiduFeedAdListener());
    }

    @Override
    public int getType() {
        // Matches the platform code 8 used in every error this adapter reports.
        return 8;
    }

    /**
     * 原生广告监听事件
     */
    public class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {
        @Override
        public void onNativeFail(int code, String message) {
            if (listener != null)
                listener.onError(8, code, message);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // A null or empty list is reported with the same code as onNoAd, so callers cannot
            // tell the two apart by code.
            if (list != null && !list.isEmpty()) {
                if (listener != null) {
                    List<NativeExpressAd> ads = new ArrayList<>();
                    for (NativeResponse nativeResponse : list) {
                        ads.add(new BaiduExpressAd(activity, nativeResponse));
                    }
                    ((NativeExpressListener) listener).onNativeExpressAdLoad(ads);
                }
            } else if (listener != null)
                listener.onError(8, -1003003001, "ads is empty");
        }

        @Override
        public void onNoAd(int code, String reason) {
            if (listener != null) {
                String msg = "BD onNoAd reason:" + reason;
                // The SDK's code and reason are not forwarded; only the fixed code and message
                // reach the listener.
                listener.onError(8, -1003003001, "ads is empty");
            }
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }
    }


    public class BaiduExpressAd implements NativeExpressAd, NativeResponse.AdInteractionListener {
        public final FeedNativeView feedView;
        public WeakReference<FeedNativeView> nativeViewRef;

        public BaiduExpressAd(Context context, NativeResponse response) {
            feedView = new FeedNativeView(context);
            feedView.setAdData((XAdNativeResponse) response);
            // Registering the container view with this object as the interaction listener routes
            // the SDK's exposure and click callbacks to the methods below.
            response.registerViewForInteraction(feedView.getContainerView(), this);
        }

        @Override
        public View getNativeExpressView() {
            FeedNativeView cachedView = null;
            if (nativeViewRef != null)
                cachedView = nativeViewRef.get();
            // feedView is held strongly by this ad, so the weak reference never clears while the
            // ad exists and the same FeedNativeView comes back each time. That view is wrapped by
            // AdSdkHelper together with the touch recorder the adapter was given.
            if (cachedView == null) {
                nativeViewRef = new WeakReference<>(feedView);
                cachedView = nativeViewRef.get();
            }
            return AdSdkHelper.wrapViewInterceptor(callback, cachedView);
        }

        @Override
        public void onADExposed() {
            if (listener != null)
                listener.onAdShow(this);
        }

        @Override
        public void onADExposureFailed(int errorCode) {
            if (listener != null) {
                listener.onRenderFail(this);
            }
        }

        @Override
        public void onAdUnionClick() {

        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void onAdClick() {
            // The view passed on is obtained by calling getNativeExpressView again, so it goes
            // through the same wrapping.
            if (listener != null)
                listener.onAdClicked(this, getNativeExpressView());
        }

        @Override
        public void render() {
            // The view is already filled in the constructor, so rendering reports success at once.
            if (listener != null)
                listener.onRenderSuccess(this);
        }

        @Override
        public void destroy() {

        }
    }

}
