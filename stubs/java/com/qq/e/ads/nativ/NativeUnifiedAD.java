// Stand-in for the GDT ad SDK (com.qq.e): the loader of self-rendered native ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadData answers with as many ads as asked for (at least one), built from the placement id, or
 * onNoAD for an empty placement id.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int videoPlayPolicy;
    private int videoADContainerRender;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void setVideoADContainerRender(int videoADContainerRender) {
        this.videoADContainerRender = videoADContainerRender;
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty placement id"));
                    return;
                }
                int n = Math.max(count, 1);
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                for (int i = 0; i < n; i++) {
                    ads.add(new NativeUnifiedADData(posId, i, n));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
