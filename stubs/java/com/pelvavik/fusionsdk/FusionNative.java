// Stand-in for the host SDK (com.pelvavik.fusionsdk): the host's native side, which keeps the context and the shared settings.
package com.pelvavik.fusionsdk;

import android.content.Context;

public class FusionNative {

    /** Whether the app asks for a second confirmation before an ad download starts. */
    public static boolean sSecondaryConfirm;

    /** The app id the host was started with. */
    public static String sTempAppId;

    /** The user id the plug-in hands over to the host. */
    public static String sTempUserId;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
