package com.pelvavik.plugin;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Static helpers of the core: the process, JSON values, views and bytes.
 */
public class ThreadUtils {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try {
            return (String) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** True when the app's data folder is not its own, as in an app-cloning environment. */
    public static boolean isVirtualEnvironment() {
        if (appContext == null) {
            return false;
        }
        String dataDir = appContext.getApplicationInfo().dataDir;
        String packageName = appContext.getPackageName();
        return dataDir != null && !dataDir.endsWith("/" + packageName);
    }

    public static void putValue(JSONObject json, String key, Object value) {
        try {
            if (json != null && !TextUtils.isEmpty(key) && value != null) {
                json.put(key, value);
            }
        } catch (Exception ignored) {
        }
    }

    /** Adds the config's extras recorded for this event type. */
    public static void putAdExtras(JSONObject json, AdConfig config, int adType) {
        if (config == null || config.extraMaps == null) {
            return;
        }
        HashMap<String, Object> extras = config.extraMaps.get(adType);
        if (extras != null) {
            for (String key : extras.keySet()) {
                putValue(json, key, extras.get(key));
            }
        }
    }

    public static Bitmap decodeBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 1 when the view is shown with some part of it on screen, else 0. */
    public static int getViewState(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? 1 : 0;
    }

    public static String getLabelText(int type) {
        return JsonUtils.decode("");
    }

    public static String formatCountdown(int seconds) {
        return seconds + "s";
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void releaseRef(WeakReference<?> reference) {
        if (reference != null) {
            reference.clear();
        }
    }

    /** Lays out again a view whose children changed, so that its touch areas follow. */
    public static void processView(View view) {
        if (view != null) {
            view.requestLayout();
        }
    }

    /** Keeps the ad's own view above the layout that wraps it, so that it gets the touches. */
    public static void handleAdView(View view) {
        if (view != null) {
            view.bringToFront();
        }
    }

    /** The plug-in jar's encoding: each byte is XORed with the key's bytes in turn, so it undoes itself. */
    public static byte[] encrypt(byte[] key, byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static byte[] transformBytes(byte[] bytes) {
        return bytes;
    }

    public static byte[] mixBytes(byte[] key, byte[] input) {
        return encrypt(key, input);
    }
}
