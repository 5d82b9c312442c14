/*
 * Hosts a reward video inside an activity. Before creation it hides the title bar and goes
 * fullscreen, and after creation it locks portrait and hands the ad tag from the launching intent
 * to a RewardVideoController. Later lifecycle calls are forwarded to that controller. onDestroy
 * drops the cached ad for the controller's tag, clears its handler and releases its media player.
 * If creation throws, the delegate reports a load error for the tag, removes the cached ad,
 * finishes the activity and records the failure in failed, which onBackPressed reads.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.pelvavik.fusionsdk.activity.AdDelegate;

public class AdActivityDelegate implements AdDelegate {
    /**
     * Must be set through setActivity before the create callbacks. Each use checks it for null
     * except the intent read in onAfterCreate, where a null activity throws into the failure path
     * below.
     */
    public Activity activity;
    public RewardVideoController controller = new RewardVideoController();
    public boolean failed = false;

    public void onBeforeCreate(Bundle savedInstanceState, Intent intent) {
        try {
            if (activity != null) {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {

        }

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onAfterCreate(Bundle savedInstanceState, Intent intent) {
        String tag = null;
        try {
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            tag = activity.getIntent().getStringExtra(StringConstants.EXTRA_AD_KEY);
            // A missing or empty ad tag closes the activity at once and reports nothing to the
            // ad's listener.
            if (controller == null || TextUtils.isEmpty(tag)) {
                if (activity != null) {
                    activity.finish();
                }
            } else {
                controller.onCreate(activity, tag, savedInstanceState);
            }

        } catch (Exception e) {
            failed = true;
            // Reports step 1 with the load-error code to the ad info, then removes the cached ad
            // for the tag. Any exception here is swallowed, so finish() below still runs.
            try {
                if (!TextUtils.isEmpty(tag)) {
                    if (AdSdkHelper.getAdInfo(tag) != null) {
                        AdSdkHelper.getAdInfo(tag).onVideoError(1, ErrorCode.REWARD_VIDEO_STEP_LOAD_ERROR.code, ErrorCode.REWARD_VIDEO_STEP_LOAD_ERROR.message);
                    }
                    AdSdkHelper.removeCachedAd(tag);

                }
            } catch (Exception e2) {
            }
            if (activity != null) {
                activity.finish();
            }

        }
    }

    /**
     * The result depends only on failed: true until onAfterCreate has failed, false afterwards.
     */
    public boolean onBackPressed() {
        return !failed;
    }

    public void onResume() {
        if (controller != null) {
            controller.onResume();
        }
    }

    public void onPause() {
        if (controller != null) {
            controller.onPause();
        }
    }

    public void onStop() {
        // Only message 1 is removed on stop. Other queued messages and callbacks stay until
        // onDestroy clears them all.
        if (controller != null && controller.handler != null) {
            controller.handler.removeMessages(1);
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (controller != null) {
            if (!TextUtils.isEmpty(controller.adTag)) {
                AdSdkHelper.removeCachedAd(controller.adTag);
            }
            if (controller.handler != null) {
                controller.handler.removeCallbacksAndMessages(null);
            }
            try {
                // The reference is nulled after release, so a second onDestroy skips the release.
                if (controller.videoPlayer != null && controller.videoPlayer.mediaPlayer != null) {
                    controller.videoPlayer.mediaPlayer.release();
                    controller.videoPlayer.mediaPlayer = null;
                }
            } catch (Exception e) {
            }

        }

    }
}
