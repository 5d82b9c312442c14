package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.Method;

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

    /**
     * Puts the KS splash's view into the activity's view with that id. False when there is no such
     * container or no view.
     */
    public static boolean showSplashInContainer(Activity activity, int id, KsSplashScreenAd ad,
                                                KsSplashScreenAd.SplashScreenAdInteractionListener listener) {
        try {
            View container = activity.findViewById(id);
            Method method = KsSplashScreenAd.class.getDeclaredMethod("getView", Context.class, KsSplashScreenAd.SplashScreenAdInteractionListener.class);
            method.setAccessible(true);
            Object view = method.invoke(ad, activity, listener);
            if (container instanceof ViewGroup && view instanceof View) {
                ((ViewGroup) container).addView((View) view);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
