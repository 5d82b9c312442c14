// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a full-screen video ad, shown as a TextView over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTFullScreenVideoAd {
    private final AdSlot slot;
    private final StandIn.Clock video;
    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TextView view;
    private boolean closed;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
        this.video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Puts the ad's view over the activity, tells the show and plays the video; a click on the view is the bar click. */
    public void showFullScreenVideoAd(Activity activity) {
        if (view != null || closed) {
            return;
        }
        view = StandIn.textView(activity, StandIn.title(slot, 0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                if (listener != null) {
                    listener.onAdShow();
                }
                video.play();
            }
        });
    }

    /** Stand-in for the user's close: a video not played to its end is skipped first; the view is removed. */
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
            listener.onAdClose();
        }
    }

    /** Stand-in for the user's download of the ad's app. */
    public void download() {
        StandIn.download(downloadListener, slot, 0);
    }
}
