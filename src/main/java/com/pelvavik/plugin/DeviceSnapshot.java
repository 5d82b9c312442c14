/*
 * Captures a one-time picture of the device, app, display, network and location for ad requests
 * and serialises it as a JSON string. The constructor reads identifiers, build properties, display
 * metrics, connection and operator data through helper classes. Several identifier lookups fall
 * back to an empty string when they throw, while some other lookups are not wrapped at all. Only
 * oaid stays mutable: loadOaid takes it from a shared static or looks it up and seeds that static.
 * toJson then writes every field under its key constant.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class DeviceSnapshot {
    public final String uuid;
    public final int platformId;
    public final String sdkType;
    public final String appKey;
    public final String sdkVersion;
    public final int formFactor;
    public final String osType;
    public final String osVersion;
    public final String deviceId;
    public final String imei;
    public final String requestId;
    public final String deviceToken;
    public final int sdkInt;
    public final String serial;
    public final int dpi;
    public final int deviceType;
    public final String mac;
    public final String ssid;
    public final String manufacturer;
    public final String brand;
    public final String model;
    public final int orientation;
    public final int screenWidth;
    public final int screenHeight;
    public final double density;
    public final double screenSize;
    public final String networkName;
    public final String operator;
    public final String simOperator;
    public final String ipAddress;
    public final String bssid;
    public final String imsi;
    public final String iccid;
    public final double latitude;
    public final double longitude;
    public final int sdkFlag;
    /**
     * The only non-final field, because loadOaid assigns it and can be called again after
     * construction.
     */
    public String oaid;

    public DeviceSnapshot(Context context, String appKey, String sdkVersion) {
        String iccidValue = null;
        // requestId comes from the shared device ID. On API 29 and above it also becomes deviceId
        // in place of the encoded IMEI.
        this.requestId = DeviceInfoManager.getDeviceId();
        this.appKey = appKey;

        String uuidValue = null;
        // Each identifier lookup follows this pattern: a helper that throws leaves the field as an
        // empty string, while a helper that returns null leaves it null.
        try {
            uuidValue = DeviceInfoCollector.getUuid(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                uuidValue = "";
            } catch (Exception ignored) {
            }
        }

        this.uuid = uuidValue;
        this.sdkType = "SDK";
        this.sdkVersion = sdkVersion;
        // formFactor is 2 for a tablet and 1 otherwise.
        this.formFactor = DeviceUtils.isTablet(context) ? 2 : 1;
        this.osType = "ANDROID";
        // platformId, sdkType, osType, deviceType and sdkFlag are fixed values that do not depend
        // on the device.
        this.platformId = 29125;
        this.osVersion = Build.VERSION.RELEASE;
        // imei holds the encoded value from DeviceUtils. Below API 29 deviceId is the same string.
        this.imei = DeviceUtils.getEncodedDeviceId(context);
        if (Build.VERSION.SDK_INT >= 29) {
            this.deviceId = this.requestId;
        } else {
            this.deviceId = this.imei;
        }

        String androidId = null;

        try {
            androidId = DeviceInfoCollector.getAndroidId(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                androidId = "";
            } catch (Exception ignored) {
            }
        }

        this.deviceToken = androidId;
        this.sdkInt = Build.VERSION.SDK_INT;
        // dpi, width, height and density are all read from the resources' DisplayMetrics at
        // construction time and are not updated later.
        this.dpi = context.getResources().getDisplayMetrics().densityDpi;
        this.serial = Build.SERIAL;
        this.deviceType = 1;
        String macValue = null;

        try {
            macValue = DeviceInfoCollector.getMacAddress(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                macValue = "";
            } catch (Exception ignored) {
            }
        }

        this.mac = macValue;
        String ssidValue = null;
        try {
            ssidValue = DeviceInfoCollector.getSsid(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                ssidValue = "";
            } catch (Exception ignored) {
            }
        }


        this.ssid = ssidValue;
        String bssidValue = null;

        try {
            bssidValue = DeviceInfoCollector.getWifiBssid(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                bssidValue = "";
            } catch (Exception ignored) {
            }
        }

        this.bssid = bssidValue;
        this.manufacturer = Build.MANUFACTURER;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        // orientation comes from DeviceUtils without a try block, so an exception there aborts the
        // constructor.
        this.orientation = DeviceUtils.getOrientation(context);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.density = (double) context.getResources().getDisplayMetrics().density;
        double screenSizeValue = 0.0D;

        try {
            double[] screenMetrics = DeviceUtils.getScreenSizeInches(context);
            if (screenMetrics != null) {
                // The two entries from getScreenSizeInches are added and then square-rooted. For
                // example, entries 10 and 20 give sqrt(30) ≈ 5.477.
                double diagonal = Math.sqrt(screenMetrics[0] + screenMetrics[1]);
                // Rounding mode 0 is ROUND_UP, so the value is rounded away from zero to one
                // decimal: 5.477 becomes 5.5, and 5.01 becomes 5.1.
                screenSizeValue = (new BigDecimal(diagonal)).setScale(1, 0).doubleValue();
            }
        } catch (Exception e) {
            // A null metrics array or an exception leaves screenSize at 0.0.
            screenSizeValue = 0.0D;
        }

        this.screenSize = screenSizeValue;
        String ipValue = null;

        try {
            ipValue = DeviceInfoCollector.getIpAddress(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                ipValue = "";
            } catch (Exception ignored) {
            }
        }

        this.ipAddress = ipValue;
        // oaid is filled here from the shared static or a fresh lookup; see loadOaid.
        this.loadOaid(context);
        int connectionType = 0;

        try {
            // Codes 2 to 5 map to a generation name, 100 to WIFI and 101 to ETHERNET. Anything
            // else, including the 0 left after an exception, maps to UNKNOWN.
            connectionType = SystemUtils.getConnectionType(context);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
            connectionType = 0;
        }

        switch (connectionType) {
            case 2:
                this.networkName = "2G";
                break;
            case 3:
                this.networkName = "3G";
                break;
            case 4:
                this.networkName = "4G";
                break;
            case 5:
                this.networkName = "5G";
                break;
            case 100:
                this.networkName = "WIFI";
                break;
            case 101:
                this.networkName = "ETHERNET";
                break;
            default:
                this.networkName = "UNKNOWN";
        }

        // Codes 1, 2 and 3 select one of three fixed operator labels, and every other code gives
        // OTHER. Unlike the connection lookup above, this call has no catch.
        int operatorType = DeviceUtils.getConnectionType(context);
        switch (operatorType) {
            case 1:
                this.operator = "CMCC";
                break;
            case 2:
                this.operator = "CUCC";
                break;
            case 3:
                this.operator = "CTCC";
                break;
            default:
                this.operator = "OTHER";
        }

        this.simOperator = DeviceUtils.getSimOperator(context);
        String imsiValue = null;
        // The outer catch of Throwable also covers errors, not only exceptions. Such an error
        // leaves imsi null rather than empty.
        try {
            try {
                imsiValue = DeviceInfoCollector.getMcc(context);
            } catch (Exception e) {
                e.printStackTrace();
                imsiValue = "";
            }
        } catch (Throwable ignored) {
        }

        this.imsi = imsiValue;

        try {
            try {
                iccidValue = DeviceInfoCollector.getMnc(context);
            } catch (Exception e) {
                e.printStackTrace();
                iccidValue = "";
            }
        } catch (Throwable ignored) {
        }
        this.iccid = iccidValue;
        this.sdkFlag = 1;
        // Latitude and longitude are read without a catch, so a throwing lookup aborts
        // construction.
        this.latitude = DeviceUtils.getLatitude(context);
        this.longitude = DeviceUtils.getLongitude(context);

    }

    /**
     * When SdkInitializer.appCode is empty, oaid is looked up through DeviceUtils and, if
     * non-empty, stored in appCode while appCode is still null; otherwise oaid copies appCode. An
     * empty-string appCode counts as missing but is never overwritten, so each call repeats the
     * lookup. An exception leaves oaid unchanged.
     */
    public synchronized void loadOaid(Context context) {
        try {
            if (TextUtils.isEmpty(SdkInitializer.appCode)) {
                this.oaid = DeviceUtils.getUserAgent(context);
                String value = this.oaid;
                if (SdkInitializer.appCode == null && !TextUtils.isEmpty(value)) {
                    SdkInitializer.appCode = value;
                }
            } else {
                this.oaid = SdkInitializer.appCode;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each value goes through ThreadUtils.putValue under its key constant. An exception stops the
     * filling, and the JSON built so far is still returned as text.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            ThreadUtils.putValue(json, StringConstants.KEY_UUID, (Object) uuid);
            ThreadUtils.putValue(json, StringConstants.KEY_PLATFORM_ID, Integer.valueOf(platformId));
            ThreadUtils.putValue(json, StringConstants.KEY_SDK_TYPE, (Object) sdkType);
            ThreadUtils.putValue(json, StringConstants.KEY_APP_KEY, (Object) appKey);
            ThreadUtils.putValue(json, StringConstants.KEY_SDK_VERSION, (Object) sdkVersion);
            ThreadUtils.putValue(json, StringConstants.KEY_NETWORK_TYPE, Integer.valueOf(formFactor));
            ThreadUtils.putValue(json, StringConstants.KEY_OS_TYPE, (Object) osType);
            ThreadUtils.putValue(json, StringConstants.KEY_OS_VERSION, (Object) osVersion);
            ThreadUtils.putValue(json, StringConstants.KEY_DEVICE_ID, (Object) deviceId);
            ThreadUtils.putValue(json, StringConstants.KEY_IMEI, (Object) imei);
            ThreadUtils.putValue(json, StringConstants.KEY_REQUEST_ID, (Object) requestId);
            ThreadUtils.putValue(json, StringConstants.KEY_DEVICE_TOKEN, (Object) deviceToken);
            ThreadUtils.putValue(json, StringConstants.KEY_SDK_INT, Integer.valueOf(sdkInt));
            ThreadUtils.putValue(json, StringConstants.KEY_SERIAL, (Object) serial);
            ThreadUtils.putValue(json, StringConstants.KEY_DPI, Integer.valueOf(dpi));
            ThreadUtils.putValue(json, StringConstants.KEY_DEVICE_TYPE, Integer.valueOf(deviceType));
            ThreadUtils.putValue(json, StringConstants.KEY_MAC, (Object) mac);
            ThreadUtils.putValue(json, StringConstants.KEY_BSSID, (Object) ssid);

            ThreadUtils.putValue(json, StringConstants.KEY_IPV4, (Object) bssid);
            ThreadUtils.putValue(json, StringConstants.KEY_MANUFACTURER, (Object) manufacturer);
            ThreadUtils.putValue(json, StringConstants.KEY_BRAND, (Object) brand);
            ThreadUtils.putValue(json, StringConstants.KEY_MODEL, (Object) model);
            ThreadUtils.putValue(json, StringConstants.KEY_CPU_CORES, Integer.valueOf(orientation));
            ThreadUtils.putValue(json, StringConstants.KEY_SCREEN_WIDTH, Integer.valueOf(screenWidth));
            ThreadUtils.putValue(json, StringConstants.KEY_SCREEN_HEIGHT, Integer.valueOf(screenHeight));
            ThreadUtils.putValue(json, StringConstants.KEY_DENSITY, Double.valueOf(density));
            ThreadUtils.putValue(json, StringConstants.KEY_SCREEN_SIZE, Double.valueOf(screenSize));

            ThreadUtils.putValue(json, StringConstants.KEY_IP_ADDRESS, (Object) ipAddress);
            ThreadUtils.putValue(json, StringConstants.KEY_OAID, (Object) oaid);
            ThreadUtils.putValue(json, StringConstants.KEY_NETWORK_NAME, (Object) networkName);
            ThreadUtils.putValue(json, StringConstants.KEY_OPERATOR, (Object) operator);
            ThreadUtils.putValue(json, StringConstants.KEY_LANGUAGE, (Object) simOperator);
            ThreadUtils.putValue(json, StringConstants.KEY_IMSI, (Object) imsi);
            ThreadUtils.putValue(json, StringConstants.KEY_ICCID, (Object) iccid);
            ThreadUtils.putValue(json, StringConstants.KEY_SDK_FLAG, Integer.valueOf(sdkFlag));
            ThreadUtils.putValue(json, StringConstants.KEY_LATITUDE, Double.valueOf(latitude));
            ThreadUtils.putValue(json, StringConstants.KEY_LONGITUDE, Double.valueOf(longitude));

        } catch (Exception e) {

        }
        return json.toString();
    }
}
