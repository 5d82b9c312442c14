package com.pelvavik.plugin;

import android.content.Context;

/**
 * The core's one-time start: the app context for the helpers, and the app code (the WebView's user
 * agent) once it is known.
 */
public class SdkInitializer {
    public static volatile boolean initialized;
    public static String appCode;

    public static synchronized void init(Context context) {
        if (!initialized) {
            ThreadUtils.init(context);
            initialized = true;
        }
    }
}
