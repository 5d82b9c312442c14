// Stand-in for the GDT ad SDK (com.qq.e): the reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * loadAD answers onADLoad and onVideoCached, or onError for an empty placement id. showAD puts a
 * TextView with the ad's text over the activity's content (onADShow, onADExpose) and plays for
 * VIDEO_MS; a video shown to its end reports onVideoComplete and onReward(map), the map holding
 * the verification options' user id and custom data where set. A click reports onADClick; a long
 * click is the close button: the view is removed and onADClose follows (no reward before the end).
 */
public class RewardVideoAD {
    static final long VIDEO_MS = 15000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private boolean loaded;
    private TextView view;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "empty placement id"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded || view != null || !(context instanceof Activity)) {
            return;
        }
        view = new TextView(context);
        view.setText("GDT reward video ad for " + posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (view.getParent() != null) {
                    handler.removeCallbacksAndMessages(null);
                    ((ViewGroup) view.getParent()).removeView(view);
                    listener.onADClose();
                }
                return true;
            }
        });
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                Map<String, Object> map = new HashMap<String, Object>();
                if (options != null && options.userId != null) {
                    map.put("userId", options.userId);
                }
                if (options != null && options.customData != null) {
                    map.put("customData", options.customData);
                }
                listener.onReward(map);
            }
        }, VIDEO_MS);
    }
}
