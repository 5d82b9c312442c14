// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the loader of reward ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * loadAds answers onAdsLoaded with one ad per ad id, keyed by the id, or onAdFailed(1) when no id
 * or an empty one is given.
 */
public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int kind, boolean flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<IRewardAd>> ads = new HashMap<String, List<IRewardAd>>();
                boolean served = adIds != null && adIds.length > 0;
                for (int i = 0; served && i < adIds.length; i++) {
                    String adId = adIds[i];
                    if (TextUtils.isEmpty(adId)) {
                        served = false;
                        break;
                    }
                    List<IRewardAd> list = new ArrayList<IRewardAd>();
                    list.add(new IRewardAd(adId));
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
