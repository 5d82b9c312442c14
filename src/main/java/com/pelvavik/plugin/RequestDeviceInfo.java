/*
 * Collects device signals for an ad request and turns them into JSON. The context-and-user-agent
 * constructor loads a prepared JSON string into extraInfo, while the context-only constructor
 * probes the device itself: screen, SIM operator, orientation, IP, network, brightness, keyguard,
 * proxy, location, charging, root, debug, emulator and virtual-environment flags. Each probe is
 * wrapped so that a failure leaves a default value rather than stopping construction. toJson
 * writes the inherited request fields, then the extraInfo entries and androidId2; toBasicJson
 * writes the fields probed by the second constructor.
 */
package com.pelvavik.plugin;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class RequestDeviceInfo extends AdRequestInfo {


    public RequestDeviceInfo(Context context, String userAgent) {
        super(context, userAgent);
        // Any failure here is swallowed; if parsing deviceInfo throws, extraInfo stays unset and
        // reportDeviceInfo is skipped too.
        try {
            String deviceInfo = DeviceInfoManager.deviceInfo;
            // The in-memory deviceInfo string wins over the cached config; when both are empty,
            // extraInfo stays null and toJson adds nothing from it.
            if (!TextUtils.isEmpty(deviceInfo)) {
                extraInfo = new JSONObject(deviceInfo);
            } else {
                String config = AdCacheStore.getCachedConfig(context);
                if (!TextUtils.isEmpty(config)) {
                    extraInfo = new JSONObject(config);
                }
            }
            // Runs on every construction that gets this far, whichever source filled extraInfo.
            DeviceInfoManager.reportDeviceInfo(context);
        } catch (Exception ee) {

        }
    }

    public RequestDeviceInfo(Context context) {
        // A null user agent goes to the base class; this constructor gathers device probes and
        // leaves extraInfo unset.
        super(context, null);
        try {
            // 2 for a tablet, 1 otherwise.
            formFactor = DeviceUtils.isTablet(context) ? 2 : 1;
            // Set to null explicitly, so this constructor gives toBasicJson a null for this key.
            deviceId2 = null;
            simOperator = DeviceUtils.getSimOperator(context);
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            orientation = DeviceUtils.getOrientation(context);
            this.androidId2 = AdSdkInitializer.getDeviceId(context);
            try {
                double[] metrix = DeviceUtils.getScreenSizeInches(context);
                if (null != metrix) {
                    // Sums the two returned values, takes the square root and keeps two decimals,
                    // e.g. {4.0, 5.0} gives sqrt(9) = "3.00"; String.format uses the default
                    // locale, so the separator may be a comma.
                    magnitude = String.format("%.2f", Math.sqrt(metrix[0] + metrix[1]));
                } else {
                    magnitude = null;
                }
            } catch (Exception e) {
                magnitude = null;
            }
            try {
                deviceIp = DeviceInfoCollector.getIpAddress(context);
            } catch (Exception e) {
                // A failed lookup gives an empty string; null is set only if printing the stack
                // trace itself throws.
                try {
                    e.printStackTrace();
                    deviceIp = "";
                } catch (Exception ee) {
                    deviceIp = null;
                }
            }
            connectionType = DeviceUtils.getConnectionType(context);
            try {
                screenBrightness = SystemUtils.getScreenBrightness(context);
            } catch (Exception e) {
                // A failed read gives -1; 125 is used only if printing the stack trace itself
                // throws.
                try {
                    e.printStackTrace();
                    screenBrightness = -1;
                } catch (Exception ee) {
                    screenBrightness = 125;
                }
            }
            try {
                // 1 when the keyguard restricts input, 0 otherwise; any exception, such as a null
                // service, also gives 0.
                keyguardLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode() ? 1 : 0;
            } catch (Exception e) {
                keyguardLocked = 0;
            }
            String proxyHost;
            int proxyPort;
            // From ICS on, the proxy is read from the http.proxyHost and http.proxyPort system
            // properties; older releases use the android.net.Proxy getters.
            boolean aboveICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            if (aboveICS) {
                proxyHost = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port becomes -1. A non-numeric port makes parseInt throw, which jumps
                // to the outer catch and skips the proxy flag and location, leaving both at their
                // defaults.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }
            proxyEnabled = (TextUtils.isEmpty(proxyHost)) || (proxyPort == -1) ? 0 : 1;
            double lati = DeviceUtils.getLatitude(context);
            double longi = DeviceUtils.getLongitude(context);
            // Coordinates are kept only when both are strictly positive, so a zero or negative
            // value in either leaves latitude and longitude null.
            if (longi > 0 && lati > 0) {
                latitude = String.valueOf(lati);
                longitude = String.valueOf(longi);
            }
        } catch (Exception e) {

        }
        // Runs even when the block above stopped early, so these flags do not depend on the
        // earlier probes.
        try {
            BatteryInfo batteryInfo;
            try {
                // With a null receiver, the call returns the current sticky battery intent without
                // registering anything; if it returns null, getIntExtra throws and batteryInfo
                // becomes null.
                Intent intent = context.registerReceiver(null, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                // EXTRA_PLUGGED is 0 on battery and a positive source value when plugged in; -1 is
                // the default when the extra is absent.
                int chargeState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                batteryInfo = new BatteryInfo();
                batteryInfo.plugged = chargeState;
            } catch (Exception e) {
                batteryInfo = null;
            }
            // a failed battery query leaves chargingState at 0
            if (batteryInfo != null) chargingState = batteryInfo.plugged;
            // 1 when either root check reports true.
            boolean isRooted = RootUtils.hasRootBinary() || RootUtils.hasRootTraces();
            rooted = isRooted ? 1 : 0;
            // The debuggable check uses AppIdentity's context, not the one passed in.
            boolean isDebug = RootUtils.isDebuggable(AppIdentity.getInstance().getContext()) || Debug.isDebuggerConnected();
            debugMode = isDebug ? 1 : 0;
            // Throwable is caught below, so even an Error from one of these checks leaves the
            // flags after it at 0.
            emulator = RootUtils.isEmulator() ? 1 : 0;
            boolean virtual = ThreadUtils.isVirtualEnvironment();
            virtualEnv = virtual ? 1 : 0;

        } catch (Throwable e) {

        }


    }

    /**
     * The base fields and the later steps sit in separate try blocks, so a failure while writing
     * base fields still lets extraInfo and androidId2 be added, and a failure while copying
     * extraInfo still lets androidId2 be added.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            ThreadUtils.putValue(data, StringConstants.KEY_USER_AGENT, (Object) this.userAgent);
            ThreadUtils.putValue(data, StringConstants.KEY_API_LEVEL, this.apiLevel);
            ThreadUtils.putValue(data, StringConstants.KEY_SESSION_ID, (Object) this.sessionId);
            ThreadUtils.putValue(data, StringConstants.KEY_TIMESTAMP, (Object) this.timestamp);
            ThreadUtils.putValue(data, StringConstants.KEY_BRAND, (Object) this.brand);
            ThreadUtils.putValue(data, StringConstants.KEY_SLOT_ID, (Object) this.slotId);
            ThreadUtils.putValue(data, StringConstants.KEY_SDK_ID, this.sdkId);
            ThreadUtils.putValue(data, StringConstants.KEY_OS_NAME, (Object) this.osName);
            ThreadUtils.putValue(data, StringConstants.KEY_OS_VERSION, (Object) this.osVersion);
            ThreadUtils.putValue(data, StringConstants.KEY_DEVICE_LEVEL, this.deviceLevel);
            ThreadUtils.putValue(data, StringConstants.KEY_ANDROID_ID, (Object) this.androidId);
            ThreadUtils.putValue(data, StringConstants.KEY_IP_ADDRESS, (Object) this.ipAddress);
            ThreadUtils.putValue(data, StringConstants.KEY_MODEL, (Object) this.model);
            ThreadUtils.putValue(data, StringConstants.KEY_MANUFACTURER_NAME, (Object) this.manufacturerName);
            ThreadUtils.putValue(data, StringConstants.KEY_DEVICE_ID, (Object) this.deviceId);
            ThreadUtils.putValue(data, StringConstants.KEY_APP_VERSION, (Object) this.appVersion);
            ThreadUtils.putValue(data, StringConstants.KEY_MANUFACTURER, (Object) this.manufacturer);
            ThreadUtils.putValue(data, StringConstants.KEY_API_LEVEL, this.apiLevel);

            ThreadUtils.putValue(data, StringConstants.KEY_OAID, (Object) this.oaid);
            ThreadUtils.putValue(data, StringConstants.KEY_TEMP_USER_ID, (Object) this.tempUserId);
            ThreadUtils.putValue(data, StringConstants.KEY_USER_TOKEN, (Object) this.userToken);

        } catch (Exception e) {

        }
        try {
            // Only the user-agent constructor assigns extraInfo, so after the other constructor it
            // is null here unless it is set from outside.
            if (null != extraInfo && extraInfo.length() > 0) {
                JSONObject object = extraInfo;
                try {
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Entries are copied after the base fields, so a key already written above
                        // is passed to putValue again with the extraInfo value.
                        ThreadUtils.putValue(data, key, object.get(key));
                    }
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(androidId2)) {
                // putOpt replaces any value already under this key, including one copied from
                // extraInfo; the emptiness check leaves the key out when androidId2 is null or
                // empty.
                data.putOpt(StringConstants.KEY_ANDROID_ID2, androidId2);
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Pixel sizes taken from the context's display metrics.
     */
    public Integer screenWidth;
    public Integer screenHeight;
    public Integer orientation;
    public Integer formFactor;
    public String simOperator;
    public String deviceId2;
    /**
     * Set from AdSdkInitializer.getDeviceId by the context-only constructor; toJson adds it only
     * when it is non-empty.
     */
    public String androidId2;
    public String magnitude;
    public String longitude;
    public String latitude;
    public Integer connectionType;
    public Integer screenBrightness;
    public String deviceIp;
    public int chargingState;//充电状态
    public int proxyEnabled;//是否代理
    public int keyguardLocked;//是否锁屏
    public int rooted;
    public int debugMode;//是否是debug模式
    public int emulator;
    public int virtualEnv;
    /**
     * Parsed JSON whose keys are copied into the toJson output.
     */
    public JSONObject extraInfo;

    /**
     * Pairs each probed field with the key constant written beside it, and several pairs differ
     * from the field name, e.g. simOperator goes under KEY_MAC_ADDRESS, orientation under KEY_DPI
     * and screenBrightness under KEY_CPU_CORES, so a consumer finds each value only under the key
     * shown here.
     */
    public JSONObject toBasicJson() {
        JSONObject data = new JSONObject();
        try {
            ThreadUtils.putValue(data, StringConstants.KEY_DEVICE_ID2, (Object) deviceId2);
            ThreadUtils.putValue(data, StringConstants.KEY_MAC_ADDRESS, (Object) simOperator);
            ThreadUtils.putValue(data, StringConstants.KEY_NETWORK_TYPE, formFactor);
            ThreadUtils.putValue(data, StringConstants.KEY_SCREEN_WIDTH, screenWidth);
            ThreadUtils.putValue(data, StringConstants.KEY_SCREEN_HEIGHT, screenHeight);
            ThreadUtils.putValue(data, StringConstants.KEY_DPI, orientation);
            ThreadUtils.putValue(data, StringConstants.KEY_ANDROID_ID2, (Object) androidId2);
            ThreadUtils.putValue(data, StringConstants.KEY_MAGNITUDE, (Object) magnitude);
            ThreadUtils.putValue(data, StringConstants.KEY_NETWORK_OPERATOR, (Object) deviceIp);
            ThreadUtils.putValue(data, StringConstants.KEY_TOTAL_MEMORY, connectionType);
            ThreadUtils.putValue(data, StringConstants.KEY_LATITUDE, (Object) latitude);
            ThreadUtils.putValue(data, StringConstants.KEY_LONGITUDE, (Object) longitude);
            ThreadUtils.putValue(data, StringConstants.KEY_CPU_CORES, screenBrightness);
            ThreadUtils.putValue(data, StringConstants.KEY_PROXY_ENABLED, Integer.valueOf(proxyEnabled));
            ThreadUtils.putValue(data, StringConstants.KEY_KEYGUARD_LOCKED, Integer.valueOf(keyguardLocked));
            ThreadUtils.putValue(data, StringConstants.KEY_CHARGING_STATE, Integer.valueOf(chargingState));
            ThreadUtils.putValue(data, StringConstants.KEY_PROXY_ENABLED, Integer.valueOf(proxyEnabled));
            ThreadUtils.putValue(data, StringConstants.KEY_ROOTED, Integer.valueOf(rooted));
            ThreadUtils.putValue(data, StringConstants.KEY_DEBUG_MODE, Integer.valueOf(debugMode));
            ThreadUtils.putValue(data, StringConstants.KEY_EMULATOR, Integer.valueOf(emulator));
            ThreadUtils.putValue(data, StringConstants.KEY_VIRTUAL_ENV, Integer.valueOf(virtualEnv));

        } catch (Exception e) {

        }
        return data;
    }


}
