/*
 * Holds the telephony and Wi-Fi managers taken at start-up, a weak reference to the last resumed
 * activity, and static readers of device facts such as battery, screen, Wi-Fi scan results and
 * network type. initialize must run first: until then both manager fields are null and
 * getWifiSsids returns null. getCurrentActivity stays null until an activity resumes after
 * initialize. Each battery reader pulls the sticky battery broadcast anew, and the preference
 * helpers turn a null SharedPreferences into the default or a no-op.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The system services and facts that the device-info blocks read, and the current activity.
 */
public class SystemUtils {
    /**
     * Set only by initialize and null before it runs.
     */
    public static TelephonyManager telephonyManager;
    public static WifiManager wifiManager;
    /** The session id that RequestTask resolved once. */
    public static String sessionId;
    /**
     * Weak, so holding the last resumed activity does not keep it alive. It is replaced on each
     * resume and never cleared on pause or destroy, so it can point at an activity that is no
     * longer in front until that activity is collected.
     */
    private static WeakReference<Activity> currentActivity;

    /** Takes the system services and follows the resumed activity. */
    public static void initialize(Application application) {
        telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only onActivityResumed does anything; the interface requires the other callbacks, and
        // they are left empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Activity getCurrentActivity() {
        // Null both before any activity has resumed and after the referenced activity has been
        // garbage collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * A null preferences object yields the default instead of throwing.
     */
    public static String getString(SharedPreferences preferences, String key, String defaultValue) {
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        if (preferences != null) {
            // apply writes to disk in the background but updates the in-memory map at once, so a
            // getString right after sees the new value.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A device id as the telephony service gives it, or null when it is blank or all zeros. */
    public static String getDeviceId(String id) {
        // The pattern must match the whole string, so "0000" gives null while "0A00" is returned
        // as is.
        return TextUtils.isEmpty(id) || id.matches("0+") ? null : id;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    private static Intent batteryIntent(Context context) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without subscribing to later ones. It is null when no such broadcast exists.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Integer getBatteryLevel(Context context) {
        Intent intent = batteryIntent(context);
        // Null when there is no battery broadcast, -1 when the broadcast has no level extra.
        return intent == null ? null : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public static Integer getBatteryTemperature(Context context) {
        Intent intent = batteryIntent(context);
        // In tenths of a degree Celsius, as the battery broadcast reports it, e.g. 315 for 31.5
        // °C.
        return intent == null ? null : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    }

    public static Integer getChargingType(Context context) {
        Intent intent = batteryIntent(context);
        // 0 when unplugged, otherwise a BatteryManager plug-type constant; -1 when the extra is
        // missing.
        return intent == null ? null : intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public static Integer getScreenBrightness(Context context) {
        // -1 when the setting is not found.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by pixels per inch along each axis, e.g. 1080 px at 420 xdpi is about
        // 2.57 in.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        // With 2.57 in wide and 5.49 in high (2304 px at 420 ydpi), the diagonal is sqrt(6.61 +
        // 30.10), about 6.06 in.
        return Math.sqrt(width * width + height * height);
    }

    public static String getWifiSsids(Context context) {
        // Gives null, not an empty string, when initialize has not run or the Wi-Fi state
        // permission is missing. An empty string means there were no scan results.
        if (wifiManager == null || !hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            return null;
        }
        StringBuilder ssids = new StringBuilder();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // A comma goes before every SSID except the first, e.g. "home,office".
                ssids.append(ssids.length() > 0 ? "," : "").append(result.SSID);
            }
        }
        return ssids.toString();
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getConnectionType(Context context) {
        return DeviceUtils.getConnectionType(context);
    }

    public static String getConnectionTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network. Otherwise it is the
        // type name, such as "WIFI" or "MOBILE".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }
}
