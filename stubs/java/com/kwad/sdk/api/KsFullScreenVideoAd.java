// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a full-screen video ad, shown as a TextView over the activity.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class KsFullScreenVideoAd {
    private final KsScene scene;
    private final int index;
    private final StandIn.Clock video;
    private FullScreenVideoAdInteractionListener listener;
    private TextView view;
    private boolean closed;

    KsFullScreenVideoAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
        this.video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Puts the ad's view over the activity and plays the video; a click on the view is the ad's click. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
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

    /** Stand-in for the user's close: a video not played to its end is skipped first; the page is dismissed. */
    public void close() {
        if (view == null || closed) {
            return;
        }
        closed = true;
        boolean skipped = !video.ended();
        video.pause();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            if (skipped) {
                listener.onSkippedVideo();
            }
            listener.onPageDismiss();
        }
    }
}
