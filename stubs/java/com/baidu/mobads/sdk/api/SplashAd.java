// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the splash ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * load answers onADLoaded (and onAdCacheSuccess to a SplashInteractionListener), or onAdFailed for
 * an empty ad place id. show puts a TextView with the ad's text into the container (onAdPresent)
 * and dismisses after SHOW_MS (onAdDismissed). A click reports onAdClick; a long click is the skip
 * button: it dismisses at once.
 */
public class SplashAd {
    static final long SHOW_MS = 5000;

    private final String adPlaceId;
    private final SplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean dismissed;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onAdFailed("empty ad place id");
                    return;
                }
                loaded = true;
                listener.onADLoaded();
                if (listener instanceof SplashInteractionListener) {
                    ((SplashInteractionListener) listener).onAdCacheSuccess();
                }
            }
        });
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText("Baidu splash ad for " + adPlaceId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                return true;
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdPresent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_MS);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onAdDismissed();
    }
}
