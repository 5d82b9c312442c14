// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the loader of native ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * loadAds answers onAdsLoaded with one ad per ad id, keyed by the id, or onAdFailed(1) when no id
 * or an empty one is given.
 */
public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int kind, boolean flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
                boolean served = adIds != null && adIds.length > 0;
                for (int i = 0; served && i < adIds.length; i++) {
                    String adId = adIds[i];
                    if (TextUtils.isEmpty(adId)) {
                        served = false;
                        break;
                    }
                    List<INativeAd> list = new ArrayList<INativeAd>();
                    list.add(new INativeAd(adId));
                    ads.put(adId, list);
                }
                if (!served) {
                    listener.onAdFailed(1);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }
}
