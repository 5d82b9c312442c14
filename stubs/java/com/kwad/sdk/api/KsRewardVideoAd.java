// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a reward video ad, shown as a TextView over the activity; the reward follows a video played to its end.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class KsRewardVideoAd {
    private final KsScene scene;
    private final int index;
    private final StandIn.Clock video;
    private RewardAdInteractionListener listener;
    private TextView view;
    private boolean closed;

    KsRewardVideoAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
        this.video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoSkipToEnd(long playedMillis);

        void onRewardVerify();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Puts the ad's view over the activity and plays the video; a click on the view is the ad's click. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (view != null || closed) {
            return;
        }
        view = StandIn.textView(activity, StandIn.title(scene, index), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!closed && video.play() && listener != null) {
                    listener.onVideoPlayStart();
                }
            }
        });
    }

    /** Stand-in for the user's close: a video not played to its end is skipped (no reward); the page is dismissed. */
    public void close() {
        if (view == null || closed) {
            return;
        }
        closed = true;
        long played = video.played();
        boolean skipped = !video.ended();
        video.pause();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            if (skipped) {
                listener.onVideoSkipToEnd(played);
            }
            listener.onPageDismiss();
        }
    }
}
