/*
 * Reads device facts from Android resources and system services: tablet size class, SIM operator
 * and phone type, orientation, display metrics, active network kind, coordinates parsed from
 * AdSdkHelper strings, a hashed device id and the default user agent. Every method is static and
 * stands alone, sharing no state. When a service or value is missing they return null,
 * PHONE_TYPE_NONE, 0 or a system property instead of throwing.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.UUID;

/**
 * Device facts for the request blocks: form factor, SIM, screen, network, location and ids.
 */
public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // The mask keeps only the size-class bits, and LARGE and XLARGE both pass the check, so a
        // NORMAL-size phone screen gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service this returns null. Otherwise it returns the SIM's MCC+MNC
        // string as TelephonyManager reports it.
        return manager == null ? null : manager.getSimOperator();
    }

    public static int getPhoneType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? TelephonyManager.PHONE_TYPE_NONE : manager.getPhoneType();
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The squares of the screen's width and height in inches. */
    public static double[] getScreenSizeInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches. For example, 1080 px at 420 xdpi is about
        // 2.57 in, squared about 6.61. Adding the two squares and taking the root gives the
        // diagonal.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return new double[]{width * width, height * height};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The network's type: 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getConnectionType(Context context) {
        // A null manager or a refused permission throws inside the try, and the catch turns that
        // into 0, the same as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected type other than wifi or mobile, such as ethernet, maps to 3.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getLatitude(Context context) {
        return parse(AdSdkHelper.getLatitude(context));
    }

    public static double getLongitude(Context context) {
        return parse(AdSdkHelper.getLongitude(context));
    }

    private static double parse(String value) {
        try {
            // Null or empty input gives 0, and unparsable text such as "abc" is caught and also
            // gives 0. A real coordinate of 0 therefore can't be told apart from a missing one,
            // while "31.2" parses to 31.2.
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A name-based UUID of ANDROID_ID, so that the raw id is not sent. */
    public static String getEncodedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes builds a version-3 (MD5) UUID, so the same ANDROID_ID yields the same
        // string on every call.
        return TextUtils.isEmpty(androidId) ? null : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static String getUserAgent(Context context) {
        try {
            // getDefaultUserAgent can throw when WebView is unavailable. Catching Throwable also
            // covers errors, and the JVM's http.agent property is returned instead.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent");
        }
    }
}
