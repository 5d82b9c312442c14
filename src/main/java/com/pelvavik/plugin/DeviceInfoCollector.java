/*
 * Gathers device, network, telephony, battery, hardware and screen details into static fields and
 * serializes them as one JSON string. Each per-item getter returns its cached static value when it
 * is non-empty. Otherwise it queries the system, writes the result to the "" preferences through
 * SystemUtils.putString, and stores it. collectInfo calls those getters and many inline lookups in
 * a fixed order to fill the statics. toJson reads the same statics, so its output reflects
 * whatever the last collectInfo run or earlier getter calls left there. Every field is static and
 * shared across instances, and the WifiManager and TelephonyManager are created lazily and kept in
 * SystemUtils fields shared by all methods.
 */
package com.pelvavik.plugin;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import emulator.detector.DetectCallback;
import emulator.detector.EmulatorDetector;

/**
 * All fields and getters are static, so every instance sees one shared set of values. An instance
 * is needed only to call isRooted, collectInfo and toJson.
 */
public class DeviceInfoCollector {

    /**
     * cpuSerial holds "default" when /proc/cpuinfo has no Serial line and "exception" when reading
     * it failed. radioVersion may be null when Build reports no radio version.
     */
    public static String cpuAbi, cpuSerial, cpuHardware, cpuProcessor, cpuMaxFreq, cpuCoresNumber, radioVersion,
            romProduct, linuxVersion;
    /**
     * Stored as 1 or 0 rather than boolean. collectInfo sets them from PackageManager feature
     * checks.
     */
    public static Integer isSupportNfc, isSupportCamera;
    /**
     * toJson writes these as they stand. Of them, this class assigns only refreshRate, and only
     * when SystemUtils.getCurrentActivity returns an activity; otherwise it keeps its previous
     * value.
     */
    public static String attitudeSensor, accelerometer, magneticSensor, light, otherSensor, refreshRate;//屏幕刷新率
    /**
     * localTime and mobileBootTime use the pattern yyyy-MM-dd HH:mm:ss in the default time zone.
     * The other two are SystemClock millisecond counts written as decimal strings.
     */
    public static String localTime, timeZone, mobileBootTime, mobileElapsedRealtime, mobileUptimeMillis;//开机时间
    /**
     * frequency is the first line of cpu0's scaling_cur_freq file, trimmed, or "N/A" when that
     * file cannot be opened or read.
     */
    public static String frequency, wifiList, language;
    public static Integer isNetworkRoaming;//是否在漫游
    public static String connectedDeviceMac;
    /**
     * 1 only when the BLUETOOTH permission is held, a default adapter exists and it is enabled;
     * otherwise 0.
     */
    public static Integer bluetoothIsOpen;
    public static String bluetoothDeviceName;
    /**
     * Both become "" when READ_PHONE_STATE is not held, but can be null when the telephony call
     * itself returns null.
     */
    public static String iccId, voiceMailNumber;
    /**
     * External storage sizes in whole megabytes as strings, or "" when StatFs fails.
     */
    public static String totalMemory, availableMemory;
    /**
     * deviceId, mac, ssid, bssid and androidId serve as caches for the getters below as well as
     * output fields. A non-empty value stops the matching getter from querying again.
     */
    public static String requestId, packageName, deviceId, osType, osVersion, mac, ssid, bssid, androidId, apiLevel,
            serialNo, romVersion, vendor, brand, model;
    /**
     * dpi and ppi both come from densityDpi. deviceType is 2 for a large or extra-large screen
     * layout and 1 otherwise.
     */
    public static Integer deviceType, dpi, ppi, screenWidth, screenHeight;
    public static Double density, screenSize;
    /**
     * mcc, mnc, cid and lac derive from getCellInfo. mno and operatorType both hold
     * SystemUtils.getOperatorName, and ipV6 is always reset to "".
     */
    public static String ip, ipV6, userAgent, connectionType, operatorType, imsi, mcc, mnc, cid, mno,
            lac, volumeAlarms, volumeMusic, volumeNotifications, volumeRing, volumeSystem;
    public static Long sysCompilingTime;

    /**
     * batterySurplusCapacity repeats the value stored in battery. batteryHealthState is the raw
     * "health" extra of the sticky battery broadcast, or 0 when no such intent is returned.
     */
    public static Integer coordinateType, batteryHealthState, batterySurplusCapacity, batteryTemperature;
    public static String batteryTechnology;

    public static String country, timezone, sysUpdateTime, sysBootTime, bid, sysName;
    public static Integer sysDiskSize, sysMemorySize, sysCpuNum;
    public static Double sysCpuFreq;
    public static Integer sysIdfaPolicy;
    public static String angle;
    public static String hardware;
    /**
     * Each holds 1 or 0 after collectInfo, except battery, which holds
     * SystemUtils.getBatteryLevel.
     */
    public static Integer battery, rooted, proxy, debug, emulator, usbState, batteryState;

    /**
     * idfa and idfv are reset to null on every collectInfo run. openudid repeats the ID returned
     * by getImei.
     */
    public static String idfa, idfv, openudid;

    /**
     * These flags make a failed lookup final for the process. Once set, getImsi, getImei,
     * getIpAddress and getMacAddress return the cached value, even null, without asking again,
     * even if a permission is granted later. Android ID, SSID and BSSID have no flag and are
     * retried on every call while empty.
     */
    public static boolean imsiQueried = false;
    public static boolean imeiQueried = false;
    public static boolean ipQueried = false;
    public static boolean macQueried = false;
    /**
     * Set by the first successful getCellInfo and never cleared, so a later change of cell is not
     * picked up during this process.
     */
    public static CellInfo cellInfo;
    /**
     * Only lng and lat are set here, parsed with Double.valueOf from AdSdkHelper strings. A
     * non-numeric string throws NumberFormatException into collectInfo's outer catch.
     */
    public static Double lng, lat, locationAccuracy;
    public static Long coordTime;
    /**
     * Cache for getUuid. The value is also persisted under "uuid" in a separate "<package>_shared"
     * preferences file.
     */
    public static String uuid;

    /**
     * Returns the cached Android ID or reads Settings.Secure.ANDROID_ID. A failed read leaves
     * null, which is still written to preferences, and because null counts as empty the next call
     * tries again.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Resetting here turns an empty cached string into null, so a failed read yields null
        // rather than "".
        androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "android_id", androidId);
        return androidId;
    }


    /**
     * Reads the BSSID of the current Wi-Fi connection. This requires READ_PHONE_STATE to be
     * granted and Wi-Fi to be switched on; otherwise the result is null and is retried on the next
     * call.
     */
    public static String getWifiBssid(Context context) {
        if (!TextUtils.isEmpty(bssid)) {
            return bssid;
        }
        bssid = null;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // The WifiManager is created once and shared through SystemUtils with getSsid and
                // getIpAddress.
                if (SystemUtils.wifiManager == null) SystemUtils.wifiManager =
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (SystemUtils.wifiManager != null && SystemUtils.wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = SystemUtils.wifiManager.getConnectionInfo();
                    // Any exception here, including a null WifiInfo, lands in the catch and leaves
                    // bssid null.
                    bssid = wifiInfo.getBSSID();
                }
            }
        } catch (Exception localException) {
            bssid = null;
        }
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "bssid", bssid);

        return bssid;
    }


    /**
     * With READ_PHONE_STATE it returns the telephony device ID passed through
     * SystemUtils.getDeviceId. Without it, it returns a digit string built from Build fields.
     * Because imeiQueried is set before the lookup, only the first call per process does the work.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (imeiQueried) {
            return deviceId;
        }
        imeiQueried = true;
        deviceId = null;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = SystemUtils.getDeviceId(SystemUtils.telephonyManager.getDeviceId());
            } else {
                // The leading string literal makes every + a concatenation, so the digits are
                // appended rather than summed. Each term is a Build string's length modulo 10,
                // adding exactly one digit, which gives 15 digits from 13 terms after "35". For
                // example, a 7-character BOARD adds "7" and a 12-character BRAND adds "2". The
                // value depends only on the build, so it repeats across runs on the same device.
                deviceId = "35"
                        + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                        + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                        + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                        + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                        + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                        + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                        + Build.USER.length() % 10;
            }
        } catch (Exception ignore) {}

        // Persisted even when null, for example after an exception from a null Build field.
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "imei", deviceId);
        return deviceId;
    }


    /**
     * On API levels above 28 it prefers the first active subscription and stores its MCC and MNC
     * concatenated, so MCC "310" and MNC "260" give "310260". When that yields nothing, or on
     * older levels, it asks TelephonyManager.getSubscriberId instead.
     */
    public static String getImsi(Context context) {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        if (imsiQueried) {
            return imsi;
        }
        imsiQueried = true;
        imsi = null;
        try {
            if (SystemUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // SubscriptionInfo.getMccString and getMncString exist only from API 29, which
                // matches the > 28 check.
                if (Build.VERSION.SDK_INT > 28) {
                    SubscriptionManager sm = SubscriptionManager.from(context);
                    List<SubscriptionInfo> infos = sm.getActiveSubscriptionInfoList();

                    // A null or empty list, or a subscription missing either code, leaves imsi
                    // null and falls through to the TelephonyManager call.
                    if (infos != null && !infos.isEmpty()) {
                        SubscriptionInfo subscriptionInfo = infos.get(0);
                        String imsiMcc = subscriptionInfo.getMccString();
                        String imsiMnc = subscriptionInfo.getMncString();
                        if (!TextUtils.isEmpty(imsiMcc) && !TextUtils.isEmpty(imsiMnc)) {
                            imsi = imsiMcc + imsiMnc;
                        }
                    }
                }
                // 订阅信息不可用时回退到 TelephonyManager
                if (imsi == null) {
                    if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = SystemUtils.telephonyManager.getSubscriberId();
                }
            }
        } catch (Throwable ignore) {
            imsi = null;
        }
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "imsi", imsi);
        return imsi;
    }

    /**
     * Tries the Wi-Fi IPv4 address first. Failing that, it takes the first address of any network
     * interface that is neither loopback nor link-local, which can be IPv4 or IPv6 text.
     */
    public static String getIpAddress(Context context) {
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        if (ipQueried) {
            return ip;
        }
        ipQueried = true;
        ip = null;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (SystemUtils.wifiManager == null) {
                    SystemUtils.wifiManager =
                            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }
                if (SystemUtils.wifiManager != null && SystemUtils.wifiManager.isWifiEnabled()) {
                    // WifiInfo packs the address with the first octet in the lowest byte.
                    int ipAddress = SystemUtils.wifiManager.getConnectionInfo().getIpAddress();
                    // 0 means no Wi-Fi connection; the interfaces below are asked instead.
                    if (ipAddress != 0) {
                        ip = (ipAddress & 0xFF) + "." +
                                ((ipAddress >> 8) & 0xFF) + "." +
                                ((ipAddress >> 16) & 0xFF) + "." +
                                (ipAddress >> 24 & 0xFF);
                    }
                }
            }
            if (ip == null) {
                // The labeled break leaves both loops at the first match, so interface enumeration
                // order decides which address wins.
                search:
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                     en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                         enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ip = inetAddress.getHostAddress();
                            break search;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            // getNetworkInterfaces can return null, and the resulting NullPointerException ends
            // here with a null result.
            ip = null;
        }

        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "ip", ip);
        return ip;
    }


    /**
     * Reads the hardware address of the interface named wlan0 as colon-separated uppercase hex
     * pairs. When that fails it falls back to a fixed string, so the result is never null and the
     * first call's value is kept for the process.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        if (macQueried) {
            return mac;
        }
        macQueried = true;
        mac = null;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                NetworkInterface nif = NetworkInterface.getByName("wlan0");
                if (nif != null) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder macText = new StringBuilder();
                        for (int i = 0; i < macBytes.length; i++) {
                            // Separators go only between bytes, so six bytes give five colons.
                            if (i != 0) macText.append(':');
                            // Masking maps a negative byte into 0..255, so byte -1 becomes "ff". A
                            // single hex digit, such as "a" for 10, is padded to "0a".
                            String str = Integer.toHexString(macBytes[i] & 0xFF);
                            if (str.length() == 1) {
                                str = '0' + str;
                            }
                            macText.append(str);
                        }
                        mac = macText.toString();
                    }
                }
            }
        } catch (Exception ignore) {}

        // The fallback is reached when the permission is missing, no wlan0 interface exists, the
        // address is empty, or an exception occurred.
        if (mac == null) {
            mac = "02:00:00:00:00:00";
        }
        mac = mac.toUpperCase();
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "mac", mac);
        return mac;
    }

    /**
     * Copies mcc from the cached CellInfo. It returns null while cell info cannot be read, and
     * since null counts as empty, a later call tries again. getMnc follows the same pattern.
     */
    public static String getMcc(Context context) {
        if (!TextUtils.isEmpty(mcc)) {
            return mcc;
        }
        if (getCellInfo(context) != null) {
            mcc = getCellInfo(context).mcc;
            SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "mcc", mcc);
            return mcc;
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        if (!TextUtils.isEmpty(mnc)) {
            return mnc;
        }
        if (getCellInfo(context) != null) {
            mnc = getCellInfo(context).mnc;
            SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "mnc", mnc);
            return mnc;
        }
        return mnc;
    }

    /**
     * Needs fine or coarse location permission. It splits the network operator string into its
     * first three characters as MCC and the rest as MNC, so "310260" gives "310" and "260". Only a
     * successful result is cached; a null return caused by no permission, an empty operator or any
     * Throwable leaves cellInfo null, and the next call retries.
     */
    public static CellInfo getCellInfo(Context context) {
        if (cellInfo != null) {
            return cellInfo;
        }
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || context.checkCallingOrSelfPermission
                    (Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);

                String operator = SystemUtils.telephonyManager.getNetworkOperator();
                if (TextUtils.isEmpty(operator)) {
                    return null;
                }
                // An operator string shorter than three characters throws
                // StringIndexOutOfBoundsException, which the Throwable catch turns into null.
                String mccSTR = operator.substring(0, 3);
                String mncSTR = operator.substring(3);
                // A null location passes the cast but fails at the getter, and a location of the
                // other type fails at the cast. Both end in the Throwable catch and return null.
                CellLocation cellLocation = SystemUtils.telephonyManager.getCellLocation();

                int cid, lac;
                // For CDMA phones, the base station ID stands in for cid and the network ID for
                // lac.
                if (SystemUtils.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
                    cid = cdma.getBaseStationId();
                    lac = cdma.getNetworkId();
                } else {
                    GsmCellLocation gsm = (GsmCellLocation) cellLocation;
                    cid = gsm.getCid();
                    lac = gsm.getLac();
                }
                cellInfo = new CellInfo(mccSTR, mncSTR, cid, lac);
                return cellInfo;
            }
        } catch (Throwable ignore) {}

        return null;
    }

    /**
     * Uses the same permission gate, Wi-Fi-enabled check, null-on-failure rule and
     * retry-while-empty behavior as getWifiBssid, and also persists null.
     */
    public static String getSsid(Context context) {
        if (!TextUtils.isEmpty(ssid)) {
            return ssid;
        }
        ssid = null;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (SystemUtils.wifiManager == null) {
                    SystemUtils.wifiManager =
                            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }
                if (SystemUtils.wifiManager != null && SystemUtils.wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = SystemUtils.wifiManager.getConnectionInfo();
                    ssid = wifiInfo.getSSID();
                }
            }
        } catch (Exception localException) {
            ssid = null;
        }
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "ssid", ssid);
        return ssid;
    }

    /**
     * Returns a stable ID held in memory, else read from the "<package>_shared" preferences, else
     * derived and stored there. Derivation hashes the Android ID into a name-based UUID, so the
     * same ID always gives the same UUID. If the Android ID is null or equals the one excluded
     * literal, the value from getImei is hashed instead. A random UUID is used only when that is
     * null too.
     */
    public static String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        String sharedName = context.getPackageName() + "_shared";
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedName,
                Context.MODE_PRIVATE);
        // The assignment inside the condition loads the stored value into the cache. A missing key
        // or an empty stored string falls through to derivation.
        if (!sharedPreferences.contains("uuid") || TextUtils.isEmpty(uuid = sharedPreferences
                .getString("uuid", null))) {

            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                        .ANDROID_ID);
            } catch (Exception ignore) {
            }
            UUID id;
            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                // getBytes uses the platform default charset. The same ID string therefore yields
                // the same bytes, and so the same UUID, on every run.
                id = UUID.nameUUIDFromBytes(androidId.getBytes());
            } else {
                String deviceId = getImei(context);
                id = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes())
                        : UUID.randomUUID();
            }
            uuid = id.toString();
            // apply() writes asynchronously, and the in-memory cache covers reads made in the
            // meantime.
            sharedPreferences.edit().putString("uuid", uuid).apply();
        }
        SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "uuid", uuid);
        return uuid;
    }

    /**
     * Reads ro.secure by reflection on the android.os.SystemProperties class, which the public SDK
     * does not expose. A value of "0" counts as rooted. Any other value, or a failed read, leads
     * to checking a fixed list of su paths, and the first path that exists returns true.
     */
    public boolean isRooted() {
        boolean root = false;
        String secure = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            Object object = method.invoke(null, "ro.secure");
            if (object != null) {
                secure = (String) object;
            }
        } catch (Throwable ignored) {
        }
        try {
            // ro.secure 为 "0" 时视为已 root，否则检查 su 文件
            if (secure == null || !"0".equals(secure)) {
                for (String pathDir : new String[]{"/sbin/su", "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                        "/system/bin/failsafe/su", "/data/local/su"}) {
                    if (new File(pathDir).exists()) {
                        return true;
                    }
                }
                return false;
            }
            // Reached only when ro.secure is exactly "0".
            root = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Fills the static fields in one pass. Only some steps have their own try. Any other exception
     * jumps to the outer catch, which skips every later step and leaves those fields at their
     * previous values (null on a first run). Order matters: getImei, getIpAddress and
     * getMacAddress run late, so a failure in an earlier unguarded step leaves them unset.
     */
    public void collectInfo(Context context) {
        try {
            packageName = context.getPackageName();
            // Getters that already hold a non-empty cached value return it without querying, so
            // repeated runs do not refresh those fields.
            ssid = getSsid(context);
            imsi = getImsi(context);
            mcc = getMcc(context);
            mnc = getMnc(context);

            // lac and cid are written only while empty, so once set they keep their first values
            // for the process.
            if (TextUtils.isEmpty(lac) && getCellInfo(context) != null) {
                lac = String.valueOf(getCellInfo(context).lac);
            }

            if (TextUtils.isEmpty(cid) && getCellInfo(context) != null) {
                cid = String.valueOf(getCellInfo(context).cid);
            }
            mno = SystemUtils.getOperatorName(context);
            // getISO3Country throws MissingResourceException when no three-letter code exists,
            // which would end the run in the outer catch.
            country = Locale.getDefault().getISO3Country();
            timezone = TimeZone.getDefault().getID();
            battery = SystemUtils.getBatteryLevel(context);
            batterySurplusCapacity = SystemUtils.getBatteryLevel(context);
            batteryTemperature = SystemUtils.getBatteryTemperature(context);
            // Registering a null receiver just returns the current sticky battery intent without
            // registering anything, so nothing has to be unregistered.
            Intent batteryInfo = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryTechnology = batteryInfo != null ?
                    batteryInfo.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) : "";
            // romVersion and radioVersion both take Build.getRadioVersion().
            romVersion = Build.getRadioVersion();
            rooted = (isRooted() ? 1 : 0);


            // Counts as debug when the app is built debuggable or a debugger is attached at this
            // moment.
            boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    || Debug.isDebuggerConnected();
            debug = isDebug ? 1 : 0;

            // The anonymous DetectCallback overrides nothing, and only the returned boolean is
            // used.
            boolean isEmulator = EmulatorDetector.isEmulator(context, new DetectCallback() {
            });
            emulator = isEmulator ? 1 : 0;


            //代理
            boolean isUseProxy = false;
            try {
                String proxyHost;
                int proxyPort;
                // From API 14 the proxy comes from JVM system properties, and a missing port
                // becomes -1. A non-numeric port throws NumberFormatException, which is caught
                // below and leaves proxy at 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    proxyHost = System.getProperty("http.proxyHost");
                    String portStr = System.getProperty("http.proxyPort");
                    proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
                } else {
                    proxyHost = android.net.Proxy.getHost(context);
                    proxyPort = android.net.Proxy.getPort(context);
                }
                // Both a non-empty host and a port other than -1 are needed.
                if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
                    isUseProxy = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            proxy = isUseProxy ? 1 : 0;
            //充电插头类型
            Intent bttyInfo = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The "plugged" extra is 0 when the device runs on battery and a BatteryManager plug
            // constant otherwise. It is also 0 when no intent is returned.
            usbState = bttyInfo != null ? bttyInfo.getIntExtra("plugged", 0) : 0;
            batteryState = SystemUtils.getChargingType(context);
            batteryInfo = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryHealthState = batteryInfo != null ? batteryInfo.getIntExtra("health", 0) : 0;

            operatorType = SystemUtils.getOperatorName(context);

            int screenOrientation;
            try {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenOrientation = 2;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenOrientation = 1;
                } else {
                    screenOrientation = 0;
                }
            } catch (Exception e) {
                screenOrientation = 0;
            }

            osType = "ANDROID";
            osVersion = android.os.Build.VERSION.RELEASE;

            ppi = context.getResources().getDisplayMetrics().densityDpi;
            radioVersion = Build.getRadioVersion();

            // refreshRate is updated only when a current activity is available, and otherwise
            // keeps its previous value.
            Activity activity = SystemUtils.getCurrentActivity();
            if (activity != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                refreshRate = String.valueOf(display.getRefreshRate());
            }
            requestId = "";
            romProduct = Build.PRODUCT;
            String.valueOf(SystemUtils.getScreenBrightness(context));

            screenSize = Double.valueOf(SystemUtils.getScreenSize(context));
            serialNo = Build.SERIAL;
            timeZone = TimeZone.getDefault().getID();

            //外部存储总大小(MB)
            String totalMemoryStr;
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The (long) cast binds to getBlockSize before the multiplication, so the product
                // is computed in long. For example, 4096-byte blocks × 2,621,440 blocks =
                // 10,737,418,240 bytes, and dividing by 1,048,576 gives "10240".
                totalMemoryStr = String.valueOf((long) statFs.getBlockSize() * statFs.getBlockCount() / 1048576);
            } catch (Exception e) {
                e.printStackTrace();
                totalMemoryStr = "";
            }
            totalMemory = totalMemoryStr;


            // The user agent is computed only while empty, then persisted under "ua". Later runs
            // keep the first value, and a failed lookup stores "".
            if (TextUtils.isEmpty(userAgent)) {
                String ua = "";
                try {
                    if (Build.VERSION.SDK_INT >= 17) {
                        ua = WebSettings.getDefaultUserAgent(context);
                    } else {
                        // Before API 17 the value comes from a JVM system property and can be
                        // null, which leaves the check above true on the next run.
                        ua = System.getProperty("http_agent");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userAgent = ua;
                SystemUtils.putString(SpUtils.getInstance(context, "").preferences, "ua", userAgent);
            }
            vendor = Build.MANUFACTURER;

            String voiceMailNumber = "";
            try {
                if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    voiceMailNumber = SystemUtils.telephonyManager.getVoiceMailNumber();
                }
            } catch (Exception ignore) {}
            // this.voiceMailNumber writes the static field. The local variable of the same name
            // shadows it above.
            this.voiceMailNumber = voiceMailNumber;


            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // getStreamVolume returns the stream's volume index, not a percentage, so values
            // differ in range between streams.
            volumeAlarms = String.valueOf(manager.getStreamVolume(AudioManager.STREAM_ALARM));
            volumeMusic = String.valueOf(manager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeNotifications = String.valueOf(manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            volumeRing = String.valueOf(manager.getStreamVolume(AudioManager.STREAM_RING));
            volumeSystem = String.valueOf(manager.getStreamVolume(AudioManager.STREAM_SYSTEM));

            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            wifiList = SystemUtils.getWifiSsids(context);
            androidId = getAndroidId(context);
            apiLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);

            //剩余存储
            String aggregateSize;
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                aggregateSize = String.valueOf((long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1048576);
            } catch (Exception e) {
                e.printStackTrace();
                aggregateSize = "";
            }
            // Computed like totalMemory, but from the available blocks instead of all blocks.
            availableMemory = aggregateSize;

            // A device without a Bluetooth adapter has a null default adapter.
            bluetoothDeviceName = SystemUtils.hasPermission(context, "android.permission.BLUETOOTH")
                    && BluetoothAdapter.getDefaultAdapter() != null ?
                    BluetoothAdapter.getDefaultAdapter().getName() : "";
            bluetoothIsOpen = SystemUtils.hasPermission(context, "android.permission.BLUETOOTH")
                    && BluetoothAdapter.getDefaultAdapter() != null ?
                    (BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1 : 0) : 0;
            brand = Build.BRAND;
            bssid = getWifiBssid(context);
            // Holds the same wlan0 address or fallback that getMacAddress caches in mac.
            connectedDeviceMac = getMacAddress(context);
            connectionType = SystemUtils.getConnectionTypeName(context);
            coordinateType = 1;
            String s = "";
            try {
                // On API 21+ all supported ABIs are joined with a trailing comma, for example
                // "arm64-v8a,armeabi-v7a,". An empty array, or an older API, uses the single
                // CPU_ABI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StringBuilder abiList = new StringBuilder();
                    String[] abis = Build.SUPPORTED_ABIS;
                    if (abis != null && abis.length > 0) {
                        for (String abi : abis) {
                            abiList.append(abi).append(",");
                        }
                        s = abiList.toString();
                    } else {
                        s = Build.CPU_ABI;
                    }
                } else {
                    s = Build.CPU_ABI;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            cpuAbi = s;
            // Uses the JVM's available processor count from API 17, and 0 below that.
            cpuCoresNumber = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Runtime
                    .getRuntime().availableProcessors() :
                    0);
            cpuHardware = AdSdkHelper.readCpuInfoField("Hardware");
            cpuMaxFreq = AdSdkHelper.readMaxCpuFreq();
            cpuProcessor = AdSdkHelper.readCpuInfoField("Processor");
            Process p = null;
            try {
                // Runs cat as a child process and scans its output for the first line containing
                // "Serial". The text after the first colon is trimmed, so "Serial : 00ab" gives
                // "00ab". The process is destroyed whether or not reading succeeded.
                p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
                InputStreamReader ir = new InputStreamReader(p.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String result = "default";
                String str;
                while ((str = input.readLine()) != null) {
                    if (str.indexOf("Serial") > -1) {
                        result = str.substring(str.indexOf(":") + 1, str.length());
                        result = result.trim();
                        break;
                    }
                }
                s = result;
            } catch (Exception ex) {
                s = "exception";
            } finally {
                if (p != null) p.destroy();
            }
            cpuSerial = s;

            density = (double) context.getResources().getDisplayMetrics().density;
            deviceId = getImei(context);
            // Only the size bits of screenLayout are kept. LARGE and XLARGE compare greater than
            // or equal to LARGE and map to deviceType 2.
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            deviceType = isTablet ? 2 : 1;
            dpi = context.getResources().getDisplayMetrics().densityDpi;
            FileReader fr = null;
            try {
                fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
                BufferedReader br = new BufferedReader(fr);
                // An empty file makes readLine return null, and the NullPointerException from trim
                // is not caught by either catch below. It jumps to the outer catch and skips every
                // later step.
                s = br.readLine().trim();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                s = "N/A";
            } catch (IOException ex) {
                ex.printStackTrace();
                s = "N/A";
            } finally {
                try {
                    if (fr != null) fr.close();
                } catch (IOException ignore) {}
            }
            frequency = s;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            String simSerialNumber = "";
            try {
                if (SystemUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    simSerialNumber = SystemUtils.telephonyManager.getSimSerialNumber();
                }
            } catch (Exception ignore) {}
            // "" without READ_PHONE_STATE, otherwise whatever getSimSerialNumber returns,
            // including null.
            iccId = simSerialNumber;
            idfa = null;
            idfv = null;
            ip = getIpAddress(context);
            ipV6 = "";
            String isAutoBrightness = String.valueOf(AdSdkHelper.isAutoBrightness
                    (context.getContentResolver()));
            // The manager is created here even without READ_PHONE_STATE, because isNetworkRoaming
            // below is called without a permission check.
            if (SystemUtils.telephonyManager == null) SystemUtils.telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            isNetworkRoaming = (SystemUtils.telephonyManager.isNetworkRoaming() ? 1 : 0);
            isSupportCamera =
                    (context.getPackageManager().hasSystemFeature("android.hardware.camera") ?
                            1 : 0);
            isSupportNfc = (context.getPackageManager().hasSystemFeature
                    ("android.hardware.nfc") ? 1 :
                    0);
            String code = null;
            try {
                code = Locale.getDefault().getLanguage();
            } catch (Exception ignore) {
            }
            language = code;
            linuxVersion = System.getProperty("os.version");
            // lng and lat keep their previous values when AdSdkHelper returns null.
            if (AdSdkHelper.getLongitude(context) != null) {
                lng = Double.valueOf(AdSdkHelper.getLongitude(context));
            }
            if (AdSdkHelper.getLatitude(context) != null) {
                lat = Double.valueOf(AdSdkHelper.getLatitude(context));
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localTime = simpleDateFormat.format(new Date());
            // Boot time is now minus elapsed realtime, rounded down to a multiple of 10 ms by
            // integer division. For example, now 100,007 and elapsed 50,000 give 50,007, which
            // rounds to 50,000.
            mobileBootTime = simpleDateFormat.format(new Date((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10L * 10L));
            mobileElapsedRealtime = String.valueOf(SystemClock.elapsedRealtime());
            mobileUptimeMillis = String.valueOf(SystemClock.uptimeMillis());
            // getImei returns its cached value here, so openudid equals deviceId set earlier in
            // this run.
            openudid = getImei(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a flat JSON object from the statics; keys mix camelCase, snake_case and short names
     * such as w, h and ua. org.json's put removes the key when given a null value, so unset fields
     * are absent rather than null. put throws JSONException for a NaN or infinite Double, which
     * skips all later keys and returns the partial object.
     */
    public String toJson() {
        JSONObject deviceInfoJson = new JSONObject();
        try {
            deviceInfoJson.put("cpuAbi", cpuAbi);
            deviceInfoJson.put("cpuSerial", cpuSerial);
            deviceInfoJson.put("cpuHardware", cpuHardware);
            deviceInfoJson.put("cpuProcessor", cpuProcessor);
            deviceInfoJson.put("cpuMaxFreq", cpuMaxFreq);
            deviceInfoJson.put("cpuCoresNumber", cpuCoresNumber);
            deviceInfoJson.put("radioVersion", radioVersion);
            deviceInfoJson.put("romProduct", romProduct);
            deviceInfoJson.put("linuxVersion", linuxVersion);
            // The key spells NFC in capitals, unlike the field name.
            deviceInfoJson.put("isSupportNFC", isSupportNfc);

            deviceInfoJson.put("isSupportCamera", isSupportCamera);

            deviceInfoJson.put("attitudeSensor", attitudeSensor);
            deviceInfoJson.put("accelerometer", accelerometer);
            deviceInfoJson.put("magneticSensor", magneticSensor);
            deviceInfoJson.put("light", light);
            deviceInfoJson.put("otherSensor", otherSensor);
            deviceInfoJson.put("refreshRate", refreshRate);

            deviceInfoJson.put("localTime", localTime);
            deviceInfoJson.put("timeZone", timeZone);
            deviceInfoJson.put("mobileBootTime", mobileBootTime);
            deviceInfoJson.put("mobileElapsedRealtime", mobileElapsedRealtime);
            deviceInfoJson.put("mobileUptimeMillis", mobileUptimeMillis);

            deviceInfoJson.put("frequency", frequency);
            deviceInfoJson.put("wifiList", wifiList);
            deviceInfoJson.put("language", language);
            deviceInfoJson.put("isNetworkRoaming", isNetworkRoaming);

            deviceInfoJson.put("volumeSystem", volumeSystem);
            deviceInfoJson.put("volumeRing", volumeRing);
            deviceInfoJson.put("volumeAlarms", volumeAlarms);
            deviceInfoJson.put("volumeMusic", volumeMusic);
            deviceInfoJson.put("volumeNotifications", volumeNotifications);

            deviceInfoJson.put("connectedDeviceMac", connectedDeviceMac);
            deviceInfoJson.put("bluetoothIsOpen", bluetoothIsOpen);
            deviceInfoJson.put("bluetoothDeviceName", bluetoothDeviceName);

            deviceInfoJson.put("iccId", iccId);
            deviceInfoJson.put("voiceMailNumber", voiceMailNumber);

            deviceInfoJson.put("totalMemory", totalMemory);
            deviceInfoJson.put("availableMemory", availableMemory);


            // From here on, keys use snake_case or short forms.
            deviceInfoJson.put("request_id", requestId);
            deviceInfoJson.put("pkg_name", packageName);
            deviceInfoJson.put("device_id", deviceId);
            deviceInfoJson.put("device_type", deviceType);
            deviceInfoJson.put("os_type", osType);
            deviceInfoJson.put("os_version", osVersion);
            // mac and connectedDeviceMac below carry the same value after collectInfo.
            deviceInfoJson.put("mac", mac);
            deviceInfoJson.put("ssid", ssid);
            deviceInfoJson.put("bssid", bssid);
            deviceInfoJson.put("android_id", androidId);
            deviceInfoJson.put("api_level", apiLevel);
            deviceInfoJson.put("serialno", serialNo);
            deviceInfoJson.put("dpi", dpi);
            deviceInfoJson.put("rom_version", romVersion);
            deviceInfoJson.put("sys_compiling_time", sysCompilingTime);
            deviceInfoJson.put("vendor", vendor);
            deviceInfoJson.put("brand", brand);
            deviceInfoJson.put("model", model);
            // w and h are display sizes in pixels taken from DisplayMetrics.
            deviceInfoJson.put("w", screenWidth);
            deviceInfoJson.put("h", screenHeight);
            deviceInfoJson.put("density", density);
            deviceInfoJson.put("screen_size", screenSize);
            deviceInfoJson.put("ip", ip);
            deviceInfoJson.put("ip_v6", ipV6);
            deviceInfoJson.put("ua", userAgent);
            deviceInfoJson.put("connection_type", connectionType);
            deviceInfoJson.put("operator_type", operatorType);
            deviceInfoJson.put("imsi", imsi);
            deviceInfoJson.put("mcc", mcc);
            deviceInfoJson.put("mnc", mnc);
            deviceInfoJson.put("cid", cid);
            deviceInfoJson.put("lac", lac);
            deviceInfoJson.put("mno", mno);
            deviceInfoJson.put("coordinate_type", coordinateType);
            // These are written as Double and Long values rather than strings, and are omitted
            // when null.
            deviceInfoJson.put("lng", lng);
            deviceInfoJson.put("lat", lat);
            deviceInfoJson.put("location_accur", locationAccuracy);
            deviceInfoJson.put("coord_time", coordTime);
            deviceInfoJson.put("idfa", idfa);
            deviceInfoJson.put("idfv", idfv);
            deviceInfoJson.put("openudid", openudid);
            deviceInfoJson.put("ppi", ppi);
            deviceInfoJson.put("country", country);
            deviceInfoJson.put("timezone", timezone);
            // toJson writes these sys fields as they stand, and no method in this class assigns
            // them.
            deviceInfoJson.put("sys_update_time", sysUpdateTime);
            deviceInfoJson.put("sys_boot_time", sysBootTime);
            deviceInfoJson.put("bid", bid);
            deviceInfoJson.put("sys_name", sysName);
            deviceInfoJson.put("sys_disk_size", sysDiskSize);
            deviceInfoJson.put("sys_memory_size", sysMemorySize);
            deviceInfoJson.put("sys_cpu_num", sysCpuNum);
            deviceInfoJson.put("sys_cpu_freq", sysCpuFreq);
            deviceInfoJson.put("sys_idfa_policy", sysIdfaPolicy);
            deviceInfoJson.put("angle", angle);
            deviceInfoJson.put("hardware", hardware);
            // battery and battery_surplus_capacity carry the same level after collectInfo.
            deviceInfoJson.put("battery", battery);
            deviceInfoJson.put("rooted", rooted);
            deviceInfoJson.put("proxy", proxy);
            deviceInfoJson.put("debug", debug);
            deviceInfoJson.put("emulator", emulator);
            deviceInfoJson.put("usb_state", usbState);
            deviceInfoJson.put("battery_state", batteryState);
            deviceInfoJson.put("battery_health_state", batteryHealthState);
            deviceInfoJson.put("battery_surplus_capacity", batterySurplusCapacity);
            deviceInfoJson.put("battery_temperature", batteryTemperature);
            deviceInfoJson.put("battery_technology", batteryTechnology);

        } catch (Exception ignore) {}

        // Returns the compact string form, with keys in the order they were put.
        return deviceInfoJson.toString();
    }

}
