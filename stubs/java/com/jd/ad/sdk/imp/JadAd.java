// Stand-in for the JD ad SDK (com.jd.ad.sdk): what its splash, feed and interstitial ads share (load, render, view, close).
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.work.JadPlacementParams;

public abstract class JadAd {
    public static final int ERROR_NOT_STARTED = 4001;
    public static final int ERROR_PLACEMENT = 4002;
    public static final int ERROR_RENDER = 4003;

    protected final Activity activity;
    protected final JadPlacementParams params;
    protected JadListener listener;
    protected TextView view;
    protected boolean exposed;
    protected boolean closed;

    protected JadAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Answers on the main looper: load success then the rendered view (a text view sized from the
     * request; exposure is reported once it is on screen), or a load or render failure.
     */
    public void loadAd() {
        // This stub makes no ad request and builds a text view from the placement id, whereas the
        // JD SDK fetches and renders the creative from its ad server, so a load fails here only
        // when the SDK was not started or the placement id is empty.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!JadYunSdk.started) {
                    listener.onAdLoadFailed(ERROR_NOT_STARTED, "sdk not started");
                    return;
                }
                if (TextUtils.isEmpty(params.placementId)) {
                    listener.onAdLoadFailed(ERROR_PLACEMENT, "placement id is empty");
                    return;
                }
                listener.onAdLoadSuccess();
                if (activity.isFinishing()) {
                    listener.onAdRenderFailed(ERROR_RENDER, "activity is finishing");
                    return;
                }
                view = new TextView(activity);
                view.setText("JD ad, placement " + params.placementId);
                float density = activity.getResources().getDisplayMetrics().density;
                if (params.width > 0 && params.height > 0) {
                    view.setLayoutParams(new ViewGroup.LayoutParams((int) (params.width * density), (int) (params.height * density)));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && !closed) {
                            listener.onAdClicked();
                        }
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        expose();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onAdRenderSuccess(view);
            }
        });
    }

    /** Reports the exposure once. */
    protected void expose() {
        if (exposed || closed) {
            return;
        }
        exposed = true;
        if (listener != null) {
            listener.onAdExposure();
        }
    }

    /** The user closes the ad: its view leaves the screen. */
    public void close() {
        if (view == null || closed) {
            return;
        }
        closed = true;
        removeView();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    protected void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
