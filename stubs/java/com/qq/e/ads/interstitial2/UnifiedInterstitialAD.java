// Stand-in for the GDT ad SDK (com.qq.e): the interstitial ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * loadAD answers onADReceive and onRenderSuccess (loadFullScreenAD also onVideoCached), or onNoAD
 * for an empty placement id. A show puts a TextView with the ad's text over the activity's content
 * and reports onADOpened and onADExposure. A click on it reports onADClicked; a long click is the
 * close button: the view is removed and onADClosed follows.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private int maxVideoDuration;
    private boolean loaded;
    private TextView view;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean fullScreen) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty placement id"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onRenderSuccess();
                if (fullScreen) {
                    listener.onVideoCached();
                }
            }
        });
    }

    public void show() {
        showIn(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity);
    }

    private void showIn(Activity activity) {
        if (!loaded || view != null || activity == null) {
            return;
        }
        view = new TextView(activity);
        view.setText("GDT interstitial ad for " + posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (close()) {
                    listener.onADClosed();
                }
                return true;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADOpened();
        listener.onADExposure();
    }

    private boolean close() {
        if (view == null || view.getParent() == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    public void destroy() {
        close();
        loaded = false;
    }
}
