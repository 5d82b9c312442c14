/*
 * Banner adapter that loads a native express ad and reports to a banner listener. load chooses a
 * loader from config.adProvider and, for provider 1, from config.priority, passing itself as the
 * loader's listener. The loader calls back onNativeExpressAdLoad, which keeps the first ad and
 * renders it. onRenderSuccess then reports this adapter as loaded. Clicks, shows, errors and
 * download events are forwarded to the banner listener or to downloadListener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.util.List;

/**
 * Native express ad adapter that picks a loader by render type and SDK type.
 */
public class NativeExpressAdapter extends AdBase implements NativeExpressAdListener, DownloadCallback, NativeExpressListener {
    public NativeExpressAd expressAd;

    public NativeExpressAdapter(Activity activity, AdConfig adConfig, AdEventListener eventListener, BannerSlotListener listener) {
        super(activity, adConfig, eventListener, listener);
    }

    @Override
    public View getView() {
        // Null until an ad has been loaded; the view comes from the first ad of the loaded list.
        return expressAd != null ? expressAd.getNativeExpressView() : null;
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void load() {
        // Provider 2 uses OwnNativeExpressLoader, and provider 1 with priority 3 or 2 uses the
        // other two loaders. Any other value reports -1001004001 or -1001004002, with
        // config.priority as the platform.
        if (config.adProvider == 2) {
            OwnNativeExpressLoader n = new OwnNativeExpressLoader(activity, config, this);
            // Only the own loader and the priority-3 loader get this adapter as download listener.
            // The priority-2 provider gets none, so no download events come from that path.
            n.downloadListener = this;
            n.loadSafely();
        } else if (config.adProvider == 1) {
            if (config.priority == 3) {
                NativeExpressAdLoader n = new NativeExpressAdLoader(activity, config, null, this);
                n.downloadListener = this;
                n.loadSafely();
            } else if (config.priority == 2) {
                NativeExpressProvider n = new NativeExpressProvider(activity, config, null, this);
                n.loadSafely();
            } else {
                if (listener != null)
                listener.onError(config.priority, -1001004001, "not support sdk type");
            }
        } else {
            if (listener != null)
            listener.onError(config.priority, -1001004002, "not support render type");
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd ad, View view) {
        if (listener != null)
        listener.onAdClicked(view);
    }

    @Override
    public void onAdShow(NativeExpressAd nativeExpressAd) {
        if (listener != null)
        listener.onAdShowed();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (downloadListener != null)
            downloadListener.onDownloadFinished(totalBytes, fileName, appName);
    }

    @Override
    public void onError(int platform, int code, String message) {
        if (listener != null)
        listener.onError(platform, code, message);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (downloadListener != null)
            downloadListener.onInstalled(fileName, appName);
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
        if (list != null && !list.isEmpty()) {
            // Further ads in the list are ignored. onAdLoaded is sent from onRenderSuccess, not
            // here, so a load counts only once the ad reports that it rendered.
            expressAd = list.get(0);
            expressAd.render();
        } else{
            if (listener != null)
                listener.onError(config.priority, -1001004003, "ads is empty");
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd nad) {
        if (listener != null)
            listener.onError(config.priority, -1001004004, "render fail");
    }

    @Override
    public void onRenderSuccess(NativeExpressAd ad) {
        // Reports this adapter rather than the ad, so the listener reads the view through getView.
        if (listener != null)
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClosed(NativeExpressAd nativeExpressAd) {

    }
}
