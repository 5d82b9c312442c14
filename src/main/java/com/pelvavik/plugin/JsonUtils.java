package com.pelvavik.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Small helpers: hidden texts (given back as they are), the main-thread handler, and resource ids.
 */
public class JsonUtils {
    private static Handler handler;

    public static String decode(String text) {
        return text;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

}
