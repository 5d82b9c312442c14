/*
 * Progress goes straight to updateProgress; preparation marks the controller ready, reports the
 * show to the reward listener, fires trackers and swaps the loading and cover views for the
 * playing controls.
 */
package com.pelvavik.plugin;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Forwards player callbacks to RewardVideoController. Every exception is swallowed, so these callbacks
 * never throw to the player.
 */
public class MediaPlayerListener implements VideoPlayerListener {
    public final RewardVideoController owner;

    public MediaPlayerListener(RewardVideoController videoPlayer) {
        this.owner = videoPlayer;
    }

    public void onProgress(int progress, int total) {
        try {
            owner.updateProgress(progress, total);
        } catch (Exception ignore) {
        }

    }

    public void onPrepared(MediaPlayer player) {
        try {
            // Set first, so the player and prepared flag stay recorded even when a later step
            // throws and the rest is skipped.
            owner.mediaPlayer = player;
            owner.prepared = true;
            RewardVideoListener listener = owner.getRewardListener();
            if (listener != null) {
                listener.onAdShow();
            }

            if (owner.tracker != null && owner.tracker.requestHolder != null) {
                // Begin and end times are both set to the same moment just before tracker type 1
                // is sent.
                owner.tracker.requestHolder.beginTime = System.currentTimeMillis();
                owner.tracker.requestHolder.endTime = System.currentTimeMillis();
                owner.tracker.requestHolder.prepareTrackUrls(1);
                owner.tracker.requestHolder.reportTrackers(1);
            }

            // Each tracker type is prepared before it is reported: type 1 above, then type 9 here.
            if (owner.tracker != null && owner.tracker.requestHolder != null) {
                owner.tracker.requestHolder.prepareTrackUrls(9);
                owner.tracker.requestHolder.reportTrackers(9);
            }

            if (owner.loadingView != null) {
                owner.loadingView.setVisibility(View.GONE);
            }

            if (owner.handler != null) {
                owner.handler.removeMessages(2);
            }

            owner.onStarted();
            // The close and sound controls appear only once the player is prepared; the controller
            // must be a VideoControlView.
            if (owner.controller != null) {
                ((VideoControlView)owner.controller).closeView.setVisibility(View.VISIBLE);
                ((VideoControlView)owner.controller).soundView.setVisibility(View.VISIBLE);
            }

            if (owner.coverView != null) {
                owner.coverView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignore) {
        }

    }
}
