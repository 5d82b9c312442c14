/*
 * Presents a splash ad as a dialog interstitial. load creates a frame held in a weak reference and
 * asks a splash loader chosen by priority to fill it. When the loader reports success through
 * onSplashAdLoaded, the ad is kept and the listener, cast to InterstitialLoader.LoadTask, gets
 * onLoaded. show then starts the splash and puts the frame in a dialog with a close icon. The
 * skip, dismiss, close-click and timeout callbacks all end in onClosed on that listener, and
 * download events are forwarded to the listener set through setDownloadListener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.splash.SplashAd;

import java.lang.ref.WeakReference;

public class SplashDialogAd extends BaseInterstitialAd implements SplashListener, View.OnClickListener, DownloadCallback {

    /**
     * Created anew on each show; destroy and the close paths dismiss it only while it is showing.
     */
    public Dialog dialog;
    public SplashAd splashAd;
    /**
     * Only a weak reference to the frame is kept; once it is cleared, show does nothing.
     */
    public WeakReference<ViewGroup> containerRef;

    public SplashDialogAd(Activity activity, AdConfig config, InterstitialSlotListener commonAdErrorListener) {
        super(activity, config, commonAdErrorListener);
    }

    @Override
    public void setDownloadListener(DownloadCallback downloadListener) {
        this.downloadListener=downloadListener;
    }

    @Override
    public void destroy() {
        // Both steps check for null first, so destroy before load or show skips whichever part
        // does not exist yet.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.splashAd != null) {
            this.splashAd.destroy();
        }
    }

    @Override
    public void load() {
        // Priority 3 loads through TtSplashAdLoader with this as download listener, and priority 1
        // through OwnSplashAd without one. Any other priority is reported as unsupported, with
        // the priority as code.
        int priority = this.config.priority;
        TtSplashAdLoader adHolder = null;
        // The dialog's frame is made here, so the splash loads into a slot that show() puts on
        // screen.
        FrameLayout frame = new FrameLayout(this.activity);
        this.containerRef = new WeakReference(frame);
        AdContainerView slot = new AdContainerView(frame);

        if (priority == 3) {
            adHolder = new TtSplashAdLoader(this.activity, this.config, slot, this);
            // This class then receives the loader's download callbacks and forwards them in
            // onDownloadFinished and onInstalled.
            adHolder.downloadListener=this;
            adHolder.loadSafely();
        } else if (priority == 1) {
            new OwnSplashAd(this.activity, this.config, slot, this).loadSafely();
        } else if (this.listener != null) {
            this.listener.onError(priority, -1002003001, "not support sdk type");
        }

    }

    @Override
    public void show(Activity activity) {
        // When load never ran, an empty frame is made so a dialog can still be built.
        if (this.containerRef == null) {
            FrameLayout container = new FrameLayout(activity);
            this.containerRef = new WeakReference(container);
        }

        if (this.containerRef.get() != null) {
            FrameLayout layout = (FrameLayout)this.containerRef.get();
            ((BaseSplashAd) this.splashAd).show();
            this.dialog = new Dialog(activity);
            this.dialog.requestWindowFeature(1);
            View closeIconView = new CloseIconView(activity);
            FrameLayout content = new FrameLayout(activity);
            // A second show takes the container out of the first dialog's content.
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            content.addView(layout);
            int closeSize = AdLabelBuilder.dpToPx(activity, 25);
            FrameLayout.LayoutParams closeIconViewLayoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeIconViewLayoutParams.gravity = 8388661;
            // The close icon is 25 dp square, and its clicks reach onClick.
            content.addView(closeIconView, closeIconViewLayoutParams);
            closeIconView.setOnClickListener(this);
            this.dialog.setContentView(content);
            if (this.dialog.getWindow() != null) {
                this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.dialog.getWindow().setLayout(-1, -2);
            }

            // With cancel disabled, the back key and outside touches leave the dialog open, so
            // only the close icon or the ad's own callbacks close it.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }
    }

    /**
     * 开屏广告加载成功
     */
    @Override
    public void onSplashAdLoaded(SplashAd ad) {
        // The ad is stored before onLoaded, so a show started from that callback can use it.
        this.splashAd = ad;
        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onLoaded(this);
        }
    }

    @Override
    public void onADTick(long time) {
    }

    @Override
    public void onTimeout() {
        // A timeout reports closed without dismissing the dialog.
        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onClosed();
        }
    }

    /**
     * 广告已经显示
     */
    @Override
    public void onAdShow() {
        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onShown();
        }
    }

    /**
     * 广告点击
     */
    @Override
    public void onAdClicked() {
        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onClicked();
        }
    }

    @Override
    public void onAdSkip() {
        // A skip is handled exactly like a dismiss.
        this.onAdDismiss();
    }

    /**
     * 广告已经关闭
     */
    @Override
    public void onAdDismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onClosed();
        }

    }

    /**
     * 错误回调
     */
    @Override
    public void onError(int code, int subCode, String message) {
        if (this.listener != null) {
            // Errors go to the listener as given, without the LoadTask cast the other callbacks
            // use.
            this.listener.onError(code, subCode, message);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (this.downloadListener != null) {
            this.downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (this.downloadListener != null) {
            this.downloadListener.onInstalled(fileName, appName);
        }
    }

    @Override
    public void onClick(View v) {
        // Same steps as onAdDismiss: dismiss if showing, then report closed.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.listener != null) {
            ((InterstitialLoader.LoadTask)this.listener).onClosed();
        }

    }
}
