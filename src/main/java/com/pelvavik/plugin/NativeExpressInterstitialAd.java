/*
 * Shows a native express ad as an interstitial dialog. load picks a loader from the config's
 * adProvider and priority, and each loaded ad is rendered. Only a successful render reports
 * onLoaded to the slot listener, so show and destroy can rely on the stored ad. Load errors,
 * clicks, impressions and download events from the loaders are forwarded to the slot listener or
 * to the download callback.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.util.List;

public class NativeExpressInterstitialAd extends BaseInterstitialAd implements NativeExpressAdListener, DownloadCallback, View.OnClickListener, NativeExpressListener {
    /**
     * Holds the first ad from onNativeExpressAdLoad; show and destroy both read it.
     */
    public NativeExpressAd nativeExpressAd;
    /**
     * A new dialog is created on every show; the close icon or destroy dismisses it.
     */
    public Dialog dialog;

    public NativeExpressInterstitialAd(Activity activity, AdConfig config, InterstitialSlotListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void setDownloadListener(DownloadCallback callback) {
        this.downloadListener = callback;
    }

    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        nativeExpressAd.destroy();
    }

    @Override
    public void load() {
        AdConfig cfg = config;
        int provider = cfg.adProvider;
        // Provider 2 uses the own loader. Provider 1 branches on priority: 3 uses
        // NativeExpressAdLoader with this as download listener, and 2 uses NativeExpressProvider
        // without one. Other values report error -1002004001 or -1002004002.
        if (provider == 2) {
            AdLoaderBase loader = new OwnNativeExpressLoader(activity, cfg, this);
            // Registering this routes download events through onDownloadFinished and onInstalled
            // to the outer downloadListener.
            loader.downloadListener = this;
            loader.loadSafely();
        } else if (provider == 1) {
            int priority = cfg.priority;
            if (priority == 3) {
                AdLoaderBase loader = new NativeExpressAdLoader(activity, cfg, null, this);
                loader.downloadListener = this;
                loader.loadSafely();
            } else if (priority == 2) {
                new NativeExpressProvider(activity, cfg, null, this).loadSafely();
            } else if (listener != null) {
                ((InterstitialSlotListener) listener).onError(priority, -1002004001, "not support sdk type");
            }
        } else if (listener != null) {
            ((InterstitialSlotListener) listener).onError(cfg.priority, -1002004002, "not support render type");
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd ad, View v) {
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onAdClosed(NativeExpressAd ad) {
    }

    @Override
    public void onAdShow(NativeExpressAd ad) {
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the close icon added in show: it dismisses the dialog, then reports
        // onClosed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (this.downloadListener != null) {
            this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onError(int adProviderType, int errorCode, String msg) {
        if (listener != null) {
            ((InterstitialSlotListener) listener).onError(adProviderType, errorCode, msg);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (this.downloadListener != null) {
            this.downloadListener.onInstalled(fileName, appName);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> ads) {
        if (ads != null && !ads.isEmpty()) {
            // Only the first ad is used; with three ads, the other two are ignored. The render
            // outcome arrives later through onRenderSuccess or onRenderFail.
            nativeExpressAd = ads.get(0);
            nativeExpressAd.render();
        } else {
            if (listener != null) {
                ((InterstitialSlotListener) listener).onError(config.priority, -1002004003, "ads is empty");
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd ad) {
        if (listener != null) {
            ((InterstitialSlotListener) listener).onError(config.priority, -1002004004, "render fail");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressAd ad) {
        if (listener != null) {
            // Loading is reported only after rendering succeeds, so getNativeExpressView in show
            // has a rendered view to add.
            listener.onLoaded(this);
        }
    }

    @Override
    public void show(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = nativeExpressAd.getNativeExpressView();
        CloseIconView closeIconView = new CloseIconView(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(view);
        // Converts 25dp to pixels for a square close icon pinned to the top end corner over the ad
        // view.
        int size = AdLabelBuilder.dpToPx(activity, 25);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.END;
        frameLayout.addView(closeIconView, params);
        closeIconView.setOnClickListener(this);
        dialog.setContentView(frameLayout);
        // getWindow may return null, so the transparent background and the full-width, wrap-height
        // layout are applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside touches cannot dismiss the dialog, so the close icon is the
        // only user path to onClosed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
