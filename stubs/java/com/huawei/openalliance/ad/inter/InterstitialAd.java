// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the interstitial ad.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

/**
 * loadAd answers onAdLoaded, or onAdFailed(1) for an empty ad id. show puts a TextView with the
 * ad's text over the activity's content (onAdOpened). A click reports onAdClicked; a long click is
 * the close button: the view is removed and onAdClosed follows.
 */
public class InterstitialAd {
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private TextView view;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed(1);
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show(Activity activity) {
        if (!loaded || view != null) {
            return;
        }
        view = new TextView(activity);
        view.setText("Huawei interstitial ad for " + adId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    listener.onAdClosed();
                }
                return true;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdOpened();
    }
}
