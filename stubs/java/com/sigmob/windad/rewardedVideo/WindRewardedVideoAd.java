// Stand-in for the Sigmob ad SDK (com.sigmob.windad): a rewarded video ad, its load and its show.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindRewardedVideoAd {
    final Activity activity;
    final WindRewardAdRequest request;
    WindRewardedVideoAdListener listener;
    boolean ready;
    TextView view;
    boolean ended;
    boolean closed;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: loaded, then its video cached; or a load error. */
    public void loadAd() {
        final String placementId = request.placementId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WindAdError error = null;
                if (!WindAds.started) {
                    error = new WindAdError(WindAdError.ERROR_NOT_STARTED, "sdk not started");
                } else if (TextUtils.isEmpty(placementId)) {
                    error = new WindAdError(WindAdError.ERROR_PLACEMENT, "placement id is empty");
                }
                if (error != null) {
                    listener.onVideoAdLoadError(error, placementId);
                    return;
                }
                ready = true;
                listener.onVideoAdLoadSuccess(placementId);
                listener.onVideoAdPreLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Puts the video (a text view) over the activity's content and reports the play start; once per load. */
    public void show(Activity activity, Map<String, Object> options) {
        final String placementId = request.placementId;
        if (!ready) {
            // The options argument is ignored, and the view goes into the activity passed here,
            // not the one given to the constructor.
            listener.onVideoAdPlayError(new WindAdError(WindAdError.ERROR_NOT_READY, "ad not ready"), placementId);
            return;
        }
        ready = false;
        view = new TextView(activity);
        view.setText("Sigmob rewarded video, placement " + placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    listener.onVideoAdClicked(placementId);
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onVideoAdPlayStart(placementId);
    }

    /** The shown video plays to its end. */
    public void playToEnd() {
        // Nothing in this stub plays a video, so the end is reported only when this method is
        // called, unlike the real SDK, which reports it when its own video finishes.
        if (view == null || closed || ended) {
            return;
        }
        ended = true;
        listener.onVideoAdPlayEnd(request.placementId);
    }

    /** The user closes the shown video: it leaves the screen. */
    public void close() {
        if (view == null || closed) {
            return;
        }
        closed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onVideoAdClosed(new WindRewardInfo(), request.placementId);
    }
}
