/*
 * Builds the reward video screen in onCreate and reports its events. The screen has a black root
 * that records touches and treats a click as an ad click, a texture view for the video, a black
 * cover, a loading spinner, a bottom progress bar, and close and sound controls. The texture view,
 * url and tag are then handed to VideoPlayer together with a MediaPlayerListener. While message 1
 * is pending, the handler samples the media player's position every 500 ms. onPause removes that
 * message, and onResume restarts playback and the ticks. The playback position survives recreation
 * through the "position" key.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The own reward video in the host's RewardVideoAdActivity: plays the ad's first video url, shows
 * the progress, and reports show, completion, reward, errors and close to the listener that
 * OwnRewardVideoAd left under the ad's tag. Message 1 on the handler is the progress tick.
 */
public class RewardVideoController {
    /**
     * Each tick reposts itself, so one removeMessages(1) stops the whole chain. The handler runs
     * on the main looper, so the progress bar is updated on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mediaPlayer != null) {
                updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                sendEmptyMessageDelayed(1, 500);
            }
        }
    };
    public String adTag;
    public Activity activity;
    public VideoPlayer videoPlayer;
    /**
     * Not assigned in this class. Every use here checks it for null, except onStarted.
     */
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public boolean completed;
    public boolean muted;
    /**
     * Milliseconds restored from "position" in onCreate. onStarted seeks only when the value is
     * above 0, so 0 means play from the start.
     */
    public int startPosition;
    /**
     * Shared state: the touch listener writes the down and up points here, and the tracker
     * receives the same object.
     */
    public ClickInfo clickInfo = new ClickInfo();
    public AdPluginBridge tracker;
    public View loadingView;
    public View coverView;
    public VideoControlView controller;
    public ProgressBarView progressBar;

    public void onCreate(Activity activity, String tag, Bundle savedInstanceState) {
        this.activity = activity;
        this.adTag = tag;
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getInt("position", 0);
        }
        // Throws when the ad is gone or has no video; the activity delegate then reports the error.
        String videoUrl = AdSdkHelper.getAdMeta(tag).videoUrls.get(0);
        tracker = new AdPluginBridge(activity, tag, clickInfo);

        TouchInterceptLayout root = new TouchInterceptLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.setDispatchListener(new RewardVideoTouchListener(this));
        // A click on the video is the ad's click: the tracker's handler fires the click trackers
        // (with clickInfo's points) and opens the ad.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.dispatcher.handleClick();
                RewardVideoListener listener = getRewardListener();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        TextureView textureView = new TextureView(activity);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The cover is added after the texture, so
        // while it is visible it is drawn over the video surface.
        root.addView(textureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        coverView = new View(activity);
        coverView.setBackgroundColor(Color.BLACK);
        root.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        loadingView = new ProgressBar(activity);
        root.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        progressBar = new ProgressBarView(activity);
        // The bar is exactly its own stroke height tall and pinned to the bottom edge.
        root.addView(progressBar, new FrameLayout.LayoutParams(-1, progressBar.strokeHeight, Gravity.BOTTOM));
        controller = new VideoControlView(activity);
        controller.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        controller.soundView.setText("Sound");
        controller.soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                controller.soundView.setText(muted ? "Muted" : "Sound");
                if (mediaPlayer != null) {
                    // Muting sets the volume of both channels to 0, and unmuting restores full
                    // volume.
                    mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                }
            }
        });
        root.addView(controller, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));

        videoPlayer = new VideoPlayer();
        videoPlayer.listener = new MediaPlayerListener(this);
        // Attaching comes last, so every view and the listener exist before the player can call
        // back.
        videoPlayer.attach(textureView, videoUrl, tag);
    }

    public RewardVideoListener getRewardListener() {
        // The listener is not kept. It is looked up by tag on every use, so it can be null once
        // the ad's entry is gone, and every caller checks for that.
        return AdSdkHelper.getAdInfo(adTag);
    }

    /** Called once the player is prepared: plays from the saved position and starts the ticks. */
    public void onStarted() {
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
        }
        mediaPlayer.start();
        // The first tick is sent at once, and later ticks follow every 500 ms.
        handler.sendEmptyMessage(1);
    }

    /** (-1, -1) comes from the player's load timeout. */
    public void updateProgress(int progress, int total) {
        // A negative position is passed on as an error. The percentage is computed in long
        // arithmetic, so a position above about 21 million ms cannot overflow. For example, 15000
        // of 30000 ms gives 50. A duration of 0 leaves the bar unchanged.
        if (progress < 0) {
            onPlayError(progress, total);
        } else if (total > 0) {
            progressBar.progress = (int) (progress * 100L / total);
            progressBar.invalidate();
        }
    }

    public void onPlayError(int what, int extra) {
        // Stops the ticks, hides the spinner and shows the close button so the user can leave.
        handler.removeMessages(1);
        loadingView.setVisibility(View.GONE);
        controller.closeView.setVisibility(View.VISIBLE);
        RewardVideoListener listener = getRewardListener();
        if (listener != null) {
            // Reported as type 1 with the error's first code. The second code is not passed on.
            listener.onVideoError(1, what, null);
        }
    }

    public void onResume() {
        // Restarts only a prepared, unfinished video that is not already playing, so a completed
        // video is not replayed when the user returns.
        if (prepared && !completed && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.sendEmptyMessage(1);
        }
    }

    public void onPause() {
        handler.removeMessages(1);
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mediaPlayer != null) {
            // onCreate reads this value back when the activity is recreated.
            outState.putInt("position", mediaPlayer.getCurrentPosition());
        }
    }

    public void close() {
        RewardVideoListener listener = getRewardListener();
        if (listener != null) {
            listener.onAdClosed();
        }
        // The activity finishes even when no listener is found.
        activity.finish();
    }

    /** The video played to its end: completion tracker (11), then completion and reward. */
    public static void onPlayComplete(RewardVideoController controller) {
        // Set first, so a later onResume does not restart playback.
        controller.completed = true;
        if (controller.tracker != null) {
            controller.tracker.requestHolder.prepareTrackUrls(11);
            controller.tracker.requestHolder.reportTrackers(11);
        }
        RewardVideoListener listener = controller.getRewardListener();
        if (listener != null) {
            listener.onVideoComplete();
            // This path grants the reward right after the completion callback.
            listener.onReward();
        }
    }

    public static void afterPlayComplete(RewardVideoController controller) {
        // Ticks sample the position only every 500 ms, so the bar could stop short of the end; it
        // is forced to 100 here.
        controller.progressBar.progress = 100;
        controller.progressBar.invalidate();
        controller.controller.closeView.setVisibility(View.VISIBLE);
    }
}
