/*
 * Loads native express ads through TTAdSdk and adapts them to the NativeExpressAd interface. load
 * initializes the SDK, builds an AdSlot from config and registers NativeExpressLoadListener. Each
 * returned ad is wrapped in NativeExpressAdWrapper, which forwards clicks, shows, render results,
 * finished downloads and installs to the inherited listener and downloadListener. The wrapper also
 * attaches a DislikeListener that reports the ad as closed. Empty results and load errors go to
 * listener.onError with network type 3, the same value getType returns.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdLoader extends NativeExpressSlotLoader {

    public NativeExpressAdLoader(Activity activity, AdConfig config, TouchRecorder callback,
                                  NativeExpressListener listener) {
        super(activity, config, callback, listener);
    }

    /**
     * Each static getter returns an inherited field. Most of them return the same listener and
     * serve the inner classes as null checks before that field is used directly.
     */
    public static CommonListener getErrorListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static TouchRecorder getLoadCallback(NativeExpressAdLoader loader) {
        return loader.callback;
    }

    public static CommonListener getClickListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static CommonListener getShowListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static CommonListener getRenderFailListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static CommonListener getRenderSuccessListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static DownloadCallback getDownloadListener(NativeExpressAdLoader loader) {
        return loader.downloadListener;
    }

    public static DownloadCallback getInstalledListener(NativeExpressAdLoader loader) {
        return loader.downloadListener;
    }

    public static CommonListener getEmptyListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static CommonListener getNativeLoadListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    public static Activity getActivity(NativeExpressAdLoader loader) {
        return loader.activity;
    }

    public static CommonListener getListener(NativeExpressAdLoader loader) {
        return loader.listener;
    }

    @Override
    public void load() {
        // The SDK is initialized with the application context, while createAdNative receives the
        // Activity itself.
        Context context = activity.getApplicationContext();
        AdSdkInitializer.initTouTiao(context, config.appName, config.landingUrl);
        
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        
        // 计算期望宽度（dp）
        float expectedWidth = config.widthRatio > 0 ?
                config.widthRatio : metrics.widthPixels / metrics.density;
        
        // 计算期望高度（dp）
        float expectedHeight = config.heightRatio > 0 ?
                config.heightRatio : 0.0F;
        
        // 构建广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.adDesc)
                .setSupportDeepLink(true)
                .setAdCount(AdSdkHelper.clampCount(config))
                .setExpressViewAcceptedSize(expectedWidth, expectedHeight)
                .setImageAcceptedSize(config.width, config.height)
                .build();
        
        // 加载广告
        adNative.loadNativeExpressAd(adSlot, new NativeExpressLoadListener());
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * 原生模板广告加载监听器
     */
    public class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list is reported as error -1003003001 instead of reaching the load
            // listener.
            if (ads != null && !ads.isEmpty()) {
                List<NativeExpressAd> nativeAds = new ArrayList<>();
                // Wrapping happens before the listener check, so every ad gets its interaction,
                // download and dislike listeners registered even when nobody is listening.
                for (TTNativeExpressAd ad : ads) {
                    nativeAds.add(new NativeExpressAdWrapper(ad));
                }
                
                if (getNativeLoadListener(NativeExpressAdLoader.this) != null) {
                    ((NativeExpressListener) listener).onNativeExpressAdLoad(nativeAds);
                }
            } else {
                if (getEmptyListener(NativeExpressAdLoader.this) != null) {
                    ((CommonListener) listener).onError(3,
                            -1003003001, "ads is empty");
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            if (getErrorListener(NativeExpressAdLoader.this) != null) {
                ((CommonListener) listener).onError(3, code, message);
            }
        }
    }

    /**
     * 原生模板广告包装类
     */
    public class NativeExpressAdWrapper implements NativeExpressAd, 
            TTNativeExpressAd.ExpressAdInteractionListener, 
            TTAppDownloadListener {
        private final TTNativeExpressAd expressAd;

        public NativeExpressAdWrapper(TTNativeExpressAd ad) {
            // Registers the wrapper as the ad's interaction and download listener, so SDK events
            // arrive at the methods below.
            expressAd = ad;
            // 设置互动监听
            expressAd.setExpressInteractionListener(this);
            
            // 设置下载监听
            expressAd.setDownloadListener(this);
            
            // 设置不喜欢监听
            try {
                // Throwable is caught, so a failure while attaching the dislike callback leaves
                // the ad usable without it.
                if (expressAd != null) {
                    expressAd.setDislikeCallback(
                            getActivity(NativeExpressAdLoader.this),
                            new DislikeListener(this)
                    );
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public View getNativeExpressView() {
            // Returns AdSdkHelper.wrapViewInterceptor's result for the SDK view and the loader's
            // TouchRecorder, not the raw SDK view.
            View view = expressAd.getExpressAdView();
            return AdSdkHelper.wrapViewInterceptor(
                    getLoadCallback(NativeExpressAdLoader.this), view);
        }

        @Override
        public void render() {
            // The outcome of rendering comes back through onRenderSuccess or onRenderFail.
            expressAd.render();
        }

        @Override
        public void destroy() {
            expressAd.destroy();
        }

        // 广告互动监听
        @Override
        public void onAdClicked(View view, int type) {
            if (getClickListener(NativeExpressAdLoader.this) != null) {
                // The SDK's interaction type is dropped; the listener receives the wrapper and the
                // clicked view.
                listener.onAdClicked(this, view);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (getShowListener(NativeExpressAdLoader.this) != null) {
                listener.onAdShow(this);
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            if (getRenderFailListener(NativeExpressAdLoader.this) != null) {
                // The failure message and code are dropped; the listener only learns which ad
                // failed.
                listener.onRenderFail(this);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (getRenderSuccessListener(NativeExpressAdLoader.this) != null) {
                listener.onRenderSuccess(this);
            }
        }

        // 下载监听
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long progress, long total, String fileName, String appName) {

        }

        @Override
        public void onDownloadPaused(long progress, long total, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long progress, long total, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long progress, String fileName, String appName) {
            // Of the download events, only finished downloads and installs are forwarded; idle,
            // active, paused and failed events are ignored.
            if (getDownloadListener(NativeExpressAdLoader.this) != null) {
                downloadListener.onDownloadFinished(progress, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String packageName, String appName) {
            if (getInstalledListener(NativeExpressAdLoader.this) != null) {
                downloadListener.onInstalled(packageName, appName);
            }
        }
    }

    /**
     * The user's dislike choice closes the ad.
     */
    public class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
        public final NativeExpressAd ad;

        public DislikeListener(NativeExpressAd ad) {
            this.ad = ad;
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Uses the enclosing loader's listener. Position, value and enforce are ignored, so
            // any selection closes the ad.
            if (listener != null) {
                listener.onAdClosed(ad);
            }
        }
    }
}
