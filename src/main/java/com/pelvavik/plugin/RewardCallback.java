/*
 * Handles the server's answer to a reward report and, when the answer allows it, gives the reward
 * to the app. The listener is held weakly and must be a RewardVideoAdListener. The reward id is
 * the slot config's extraParams, passed in by RewardVideoLoader.
 */
package com.pelvavik.plugin;

import android.text.TextUtils;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;

public class RewardCallback
implements ResultListener<Object> {
    /**
     * Held weakly, so an app listener that has been collected gets no reward and the callback ends
     * quietly.
     */
    public final WeakReference listenerRef;
    public final String rewardId;

    public RewardCallback(WeakReference listenerRef, String rewardId) {
        this.listenerRef = listenerRef;
        this.rewardId = rewardId;
    }

    @Override
    public void onResult(Object object) {
        String result = (String)object;
        // The reward goes ahead only for an empty or null result, or for the text "null" or "true"
        // in any case. Any other text, such as "false", ends here.
        if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result) && !"true".equalsIgnoreCase(result)) return;
        WeakReference reference = this.listenerRef;
        if (reference == null) return;
        if (reference.get() == null) return;
        CommonListener listener = (CommonListener)this.listenerRef.get();
        String rewardId = this.rewardId;
        RewardVideoAdListener rewardVideoAdListener;
        try {
            if (!(listener instanceof RewardVideoAdListener)) return;
            rewardVideoAdListener = (RewardVideoAdListener)listener;
        }
        catch (Exception exception) {
            return;
        }
        // Any Throwable from either call, including a missing method on older SDKs, is swallowed,
        // so the app gets no reward and no error.
        try {
            // A null or empty id becomes an empty string, so onReward never gets null.
            if (TextUtils.isEmpty(rewardId)) {
                rewardId = "";
            }
            if (FusionAdSDK.getSdkVersion() < 2804) {
                // SDK versions below 2804 get the no-argument onReward() through reflection
                RewardVideoAdListener.class.getDeclaredMethod("onReward").invoke(rewardVideoAdListener);
                return;
            }
            rewardVideoAdListener.onReward(rewardId);
        }
        catch (Throwable throwable) {
            return;
        }
    }
}
