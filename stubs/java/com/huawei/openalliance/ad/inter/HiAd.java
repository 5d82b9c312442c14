// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the SDK entry that starts it.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    /** Set by getInstance: whether the SDK was started (it takes no app id). */
    public static boolean started;

    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        started = true;
        return INSTANCE;
    }
}
