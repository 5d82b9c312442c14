/*
 * Splash adapter that shows a native express ad with a five-step countdown on the skip text. load
 * picks a loader the same way as the banner adapter, the first loaded ad is rendered, and
 * onRenderSuccess reports the adapter as a loaded splash ad. createView wraps the ad view in a
 * container that, once attached to a window, sets up the skip text and posts a CountdownTask. The
 * task ticks that text down and finally calls onAdDismiss. Ad callbacks go to adObject, and
 * download callbacks go to the host listener set through setDownloadListener.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Splash adapter that shows a native express ad with a countdown.
 */
public class NativeExpressCountdownAdapter extends BaseSplashAd implements NativeExpressAdListener, DownloadCallback, NativeExpressListener {

    public NativeExpressAd expressAd;

    public FrameLayout containerLayout;

    public DownloadCallback hostDownloadListener;

    public NativeExpressCountdownAdapter(Activity activity, AdConfig adConfig, SplashAdSlot adSlot, SplashListener adListener) {
        super(activity, adConfig, adSlot, adListener);
    }

    @Override
    public void destroy() {
        // The base class is torn down first; the loaded ad is destroyed only if one exists.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void load() {
        if (this.config.adProvider == 2) {
            // The extra false argument selects a different OwnNativeExpressLoader constructor than
            // the banner adapter uses. Unsupported SDK or render types report -1005004001 or
            // -1005004002.
            OwnNativeExpressLoader n = new OwnNativeExpressLoader(activity, config, this, false);
            // This adapter receives the loader's download events and passes them to
            // hostDownloadListener, which stays null until setDownloadListener is called.
            n.downloadListener = this;
            n.loadSafely();
        } else if (this.config.adProvider == 1) {
            if (this.config.priority == 3) {
                NativeExpressAdLoader n = new NativeExpressAdLoader(activity, config, null, this);
                n.downloadListener = this;
                n.loadSafely();
            } else if (config.priority == 2) {
                NativeExpressProvider n = new NativeExpressProvider(activity, config, null, this);
                n.loadSafely();
            } else {
                if (adObject != null)
                    adObject.onError(config.priority, -1005004001, "not support sdk type");
            }
        } else {
            if (adObject != null)
                adObject.onError(config.priority, -1005004002, "not support render type");
        }
    }


    @Override
    public View createView() {
        // Built once per adapter, so later calls return the same container. expressAd must already
        // be loaded before the first call, since its view is read here.
        if (containerLayout == null) {
            View view = (View) expressAd.getNativeExpressView();
            containerLayout = new FrameLayout(activity);
            containerLayout.addView(view);
            // once attached, start the countdown shown in the text view
            containerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    try {
                        // This runs on every attach, so attaching the container twice starts a
                        // second countdown task.
                        NativeExpressCountdownAdapter.super.setupSkipView();

                        TextView countdown = NativeExpressCountdownAdapter.super.getSkipText();
                        if (countdown != null) {
                            int seconds = 5;
                            String tick = ThreadUtils.formatCountdown(seconds);
                            countdown.setText(tick);
                            // The tag holds the remaining seconds as an Integer, which
                            // CountdownTask reads back and decrements on each run.
                            countdown.setTag(seconds);
                            // The first tick waits delayMillis. Later ticks use the task's own
                            // interval, which stays 1000 ms unless delayMillis is above 1000.
                            handler.postDelayed(new CountdownTask(handler, countdown, delayMillis, adObject), delayMillis);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {

                }
            });
        }
        return containerLayout;
    }

    @Override
    public void setDownloadListener(DownloadCallback callback) {
        this.hostDownloadListener = callback;
    }

    @Override
    public void onAdClicked(NativeExpressAd ad, View view) {
        if (adObject != null)
            adObject.onAdClicked();
    }

    @Override
    public void onAdClosed(NativeExpressAd nativeExpressAd) {

    }

    @Override
    public void onAdShow(NativeExpressAd nativeExpressAd) {
        if (adObject != null)
            adObject.onAdShow();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (hostDownloadListener != null)
            hostDownloadListener.onDownloadFinished(totalBytes, fileName, appName);
    }

    @Override
    public void onError(int platform, int code, String message) {
        if (adObject != null)
            adObject.onError(platform, code, message);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (hostDownloadListener != null)
            hostDownloadListener.onInstalled(fileName, appName);
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
        if (list != null && !list.isEmpty()) {
            expressAd = list.get(0);
            expressAd.render();
        } else{
            if (adObject != null)
                adObject.onError(config.priority, -1005004003, "ads is empty");
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd nad) {
        if (adObject != null)
            adObject.onError(config.priority, -1005004004, "render fail");
    }

    @Override
    public void onRenderSuccess(NativeExpressAd nad) {
        if (adObject != null)
            adObject.onSplashAdLoaded(this);
    }


    @Override
    public Object getAdObject() {
        return expressAd;
    }

    /**
     * Counts down one step per run, holding the handler, text view and listener only weakly so a
     * pending task does not keep them reachable. With a text view, it decrements the seconds
     * stored in the view's tag. Once the view is gone, it falls back to its own secs field and
     * reports the remaining time through onADTick.
     */
    public static class CountdownTask implements Runnable {
        public WeakReference<Handler> handlerRef;
        public WeakReference<TextView> textRef;
        public WeakReference<SplashListener> listenerRef;
        public int secs = 5;
        public long millis = 1000;

        public CountdownTask(Handler handler, TextView textView, long delayMillis, SplashListener adObject) {
            handlerRef = new WeakReference<>(handler);
            textRef = new WeakReference<>(textView);
            listenerRef = new WeakReference<>(adObject);
            // For example, delayMillis 1500 gives a 1500 ms interval, while 800 or 1000 keeps the
            // 1000 ms default.
            if (delayMillis > 1000) // 传入大于1秒的值合适
                this.millis = delayMillis;
        }

        @Override
        public void run() {
            try {
                TextView countdown = textRef.get();
                if (countdown != null) {
                    int seconds = (int) countdown.getTag();
                    // Starting from tag 5, the runs show 4, 3, 2, 1 and 0, and the sixth run finds
                    // 0 and dismisses, so dismissal comes six intervals after attach.
                    if (seconds > 0) {
                        seconds -= 1;
                        String tick = ThreadUtils.formatCountdown(seconds);
                        countdown.setText(tick);
                        countdown.setTag(seconds);
                        Handler handler = handlerRef.get();
                        // If the handler has been collected, the countdown stops without
                        // dismissing.
                        if (handler != null)
                            handler.postDelayed(this, this.millis);
                    } else {
                        SplashListener adObject = listenerRef.get();
                        if (adObject != null)
                            adObject.onAdDismiss();
                    }
                } else {
                    // This path ticks 5000, 4000 and so on down to 1000 ms, then a final run sends
                    // 0 and dismisses. A collected listener stops the rescheduling.
                    if (secs > 0) {
                        SplashListener adObject = listenerRef.get();
                        if (adObject != null) {
                            adObject.onADTick(secs * 1000);
                            secs -= 1;
                            Handler handler = handlerRef.get();
                            if (handler != null)
                                handler.postDelayed(this, this.millis);
                        }
                    } else {
                        SplashListener adObject = listenerRef.get();
                        if (adObject != null) {
                            adObject.onADTick(0L);
                            adObject.onAdDismiss();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
