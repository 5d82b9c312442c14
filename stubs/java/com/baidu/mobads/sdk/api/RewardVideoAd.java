// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the reward video ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * load answers onAdLoaded and onVideoDownloadSuccess, or onAdFailed for an empty ad place id. show
 * puts a TextView with the ad's text over the activity's content (onAdShow) and plays for
 * VIDEO_MS; a video shown to its end reports playCompletion, then onRewardVerify(true). A click
 * reports onAdClick; a long click is the close button: the view is removed, onAdSkip comes first
 * if the video had not ended, then onAdClose. Both get the share of the video played (0 to 1).
 */
public class RewardVideoAd {
    static final long VIDEO_MS = 15000;

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean completed;
    private long shownAt;
    private TextView view;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean flag) {
        this.context = context;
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
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        if (!loaded || view != null || !(context instanceof Activity)) {
            return;
        }
        view = new TextView(context);
        view.setText("Baidu reward video ad for " + adPlaceId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                close();
                return true;
            }
        });
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        shownAt = SystemClock.uptimeMillis();
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completed = true;
                listener.playCompletion();
                listener.onRewardVerify(true);
            }
        }, VIDEO_MS);
    }

    private void close() {
        if (view.getParent() == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        ((ViewGroup) view.getParent()).removeView(view);
        float played = completed ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - shownAt) / (float) VIDEO_MS);
        if (!completed) {
            listener.onAdSkip(played);
        }
        listener.onAdClose(played);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean rewarded);

        void onAdSkip(float playedShare);

        void onAdClose(float playedShare);
    }
}
