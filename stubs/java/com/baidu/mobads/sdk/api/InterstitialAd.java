// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * loadAd answers onAdReady, or onAdFailed for an empty ad place id. showAd puts a TextView with
 * the ad's text over the activity's content (onAdPresent). A click reports onAdClick; a long click
 * is the close button: the view is removed and onAdDismissed follows.
 */
public class InterstitialAd {
    private final Context context;
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;
    private TextView view;

    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onAdFailed("empty ad place id");
                    return;
                }
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!ready || view != null || !(context instanceof Activity)) {
            return;
        }
        view = new TextView(context);
        view.setText("Baidu interstitial ad for " + adPlaceId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(InterstitialAd.this);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (remove()) {
                    listener.onAdDismissed();
                }
                return true;
            }
        });
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdPresent();
    }

    private boolean remove() {
        if (view == null || view.getParent() == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    public void destroy() {
        remove();
        ready = false;
    }
}
