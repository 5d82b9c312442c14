// Stand-in for the GDT ad SDK (com.qq.e): the manager that starts the SDK with the app id.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    /** Set by initWith: whether the SDK was started, and the app id it was last started with. */
    public static boolean started;
    public static String appId;

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        GDTADManager.started = true;
        GDTADManager.appId = appId;
    }
}
