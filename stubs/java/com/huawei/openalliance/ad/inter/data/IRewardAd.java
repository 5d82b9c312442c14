// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): one loaded reward ad.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/**
 * show puts a TextView with the ad's text over the activity's content (onAdShown) and plays for
 * VIDEO_MS; a video shown to its end reports onAdCompleted and onRewarded. A click reports
 * onAdClicked; a long click is the close button: the view is removed and onAdClosed follows
 * (without a reward before the end). An ad is shown once.
 */
public class IRewardAd {
    static final long VIDEO_MS = 15000;

    private final String adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;

    public IRewardAd(String adId) {
        this.adId = adId;
    }

    public void show(Activity activity, final IRewardAdStatusListener listener) {
        if (view != null) {
            return;
        }
        view = new TextView(activity);
        view.setText("Huawei reward ad for " + adId);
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
                    handler.removeCallbacksAndMessages(null);
                    ((ViewGroup) view.getParent()).removeView(view);
                    listener.onAdClosed();
                }
                return true;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShown();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdCompleted();
                listener.onRewarded();
            }
        }, VIDEO_MS);
    }
}
