/*
 * Gathers device, OS, app and identity values into public fields for an ad request. The
 * constructor fills every field once, from the context and static helpers. Only tempUserId and
 * userToken are final, so any other field can be changed after construction.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.FusionNative;

public abstract class AdRequestInfo {
    public final String userToken;
    public final String tempUserId;
    public Integer apiLevel;
    public String oaid;
    public String userAgent;
    public String timestamp;
    public Integer deviceLevel;
    public String appVersion;
    public String osVersion;
    public String osName;
    public String manufacturerName;
    public String model;
    public String brand;
    public String manufacturer;
    public String ipAddress;
    public String androidId;
    public String deviceId;
    public Integer sdkId;
    public String slotId;
    public String sessionId;

    public AdRequestInfo(Context context, String slotId) {
        this.sessionId = AdSdkInitializer.getAppId();
        this.slotId = slotId;
        // sdkId is the same fixed value, 29125, for every request.
        sdkId = 29125;
        deviceId = DeviceInfoCollector.getImsi(context);
        androidId = DeviceUtils.getEncodedDeviceId(context);
        ipAddress = DeviceInfoCollector.getMacAddress(context);
        manufacturer = android.os.Build.MANUFACTURER;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        manufacturerName = android.os.Build.MANUFACTURER;
        osName = "ANDROID";
        osVersion = android.os.Build.VERSION.RELEASE;
        appVersion =  AdSdkHelper.getPackageNameSafe(context);
        deviceLevel = DeviceUtils.getPhoneType(context);
        // Wall-clock time minus elapsed realtime gives the boot instant in milliseconds. Dividing
        // by 10 and multiplying by 10 drops the last digit, so 1700000000123 becomes
        // 1700000000120.
        timestamp = String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10 * 10);
        userAgent = DeviceInfoCollector.getImei(context);
        oaid = DeviceInfoManager.getMacAddress(context);
        apiLevel = Build.VERSION.SDK_INT;
        String uid = null;
        // If the version check or the static reads throw anything, tempUserId stays null instead
        // of construction failing.
        try {
            // The shared temp id is refreshed from FusionNative only on SDK version 2812 or later;
            // older versions read whatever DeviceInfoManager already holds.
            if (FusionAdSDK.getSdkVersion() >= 2812) {
                DeviceInfoManager.tempUserId = FusionNative.sTempUserId;
            }
            uid = DeviceInfoManager.tempUserId;
        } catch (Throwable ignored) {
        }
        tempUserId = uid;
        userToken = DeviceInfoManager.getDeviceId();
    }
}
