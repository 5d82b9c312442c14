/*
 * Holds device and user identifiers in static fields and pushes device info into AdCacheStore.
 * reportDeviceInfo runs at most once per five minutes: it builds RequestDeviceInfo JSON on a
 * single background thread, keeps the result in deviceInfo and saves it through
 * AdCacheStore.saveConfig. Once set, deviceToken changes only when force is true, and deviceId
 * never changes. getDeviceId fills deviceId from SidManager.appId when it is empty.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.FusionNative;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfoManager {
    public static String channelId;
    public static String deviceToken;
    public static String userId;
    public static String tempUserId;
    public static String deviceId;
    public static String deviceInfo;
    public static long lastReportTime = -1;
    /**
     * With a single thread, reports run one at a time in the order they were submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void setDeviceToken(String token, boolean force) {
        // A non-empty token is accepted if none is stored yet, or whenever force is true; an empty
        // token never overwrites.
        if( (deviceToken == null && !TextUtils.isEmpty(token)) ||
                ( force && !TextUtils.isEmpty(token)) ){
            deviceToken = token;
        }
    }

    /**
     * Uses the MAC address unless it is empty or the "02:00:00:00:00:00" placeholder, and
     * otherwise the UUID. Either value then goes through SidManager.resolveSessionId. Returns "" if any
     * step throws.
     */
    public static String getMacAddress(Context context)        {
        String macSerial;
        try {
            // Falls back to the UUID when the MAC address is empty or the placeholder value.
            if (!TextUtils.isEmpty(DeviceInfoCollector.getMacAddress(context)) && !"02:00:00:00:00:00".equals(DeviceInfoCollector.getMacAddress(context))) {
                macSerial = DeviceInfoCollector.getMacAddress(context);
            }else{
                macSerial = DeviceInfoCollector.getUuid(context);
            }
            macSerial = SidManager.resolveSessionId(context, macSerial);
        }catch(Exception e){
            try{
                e.printStackTrace();
                macSerial = "";
            }catch (Exception ex){
                macSerial = null;
            }
        }
        return macSerial;
    }



    public static void setUserId(String uid){
        userId = uid;
        try {
            // The user id is mirrored only on SDK version 2812 or later. Throwable is caught so
            // that linkage errors on other SDK versions are also swallowed.
            if (FusionAdSDK.getSdkVersion() >= 2812) {
                FusionNative.sTempUserId = userId;
            }
        }catch (Throwable e){

        }
    }

    public static void setDeviceId(String id){
        // The first non-empty id wins. A value filled in by getDeviceId also blocks later calls
        // here.
        if(!TextUtils.isEmpty(id) && deviceId == null) {
            deviceId = id;
        }
    }

    public static String getDeviceId(){
        // If appId is empty too, whatever deviceId holds is returned, which may be null or empty.
        if(TextUtils.isEmpty(deviceId)) {
            String did = "";
            try {
                did = SidManager.appId;
            }catch (Exception e){
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(did)) {
                deviceId = did;
            }
        }

        return deviceId;
    }

    public static void reportDeviceInfo(Context context){
        if(context == null) {
            return;
        }

        if(executor == null){
            executor = Executors.newSingleThreadExecutor();
        }

        long now = System.currentTimeMillis();
        // lastReportTime starts at -1, so the first call always passes. For example, a call 4
        // minutes after the last report returns here, while one exactly 300000 ms later runs.
        if(now - lastReportTime < 5*60*1000){//5分钟
            return;
        }

        // Set before the task runs, so a failing report still blocks further attempts for five
        // minutes.
        lastReportTime = now;

        // Using the application context keeps the background task from holding the caller's
        // Activity.
        final Context appContext = context.getApplicationContext();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    RequestDeviceInfo info = new RequestDeviceInfo(appContext);
                    JSONObject json = info.toBasicJson();

                    String infoString = json.toString();

                    if(!TextUtils.isEmpty(infoString)) {
                        try {
                            deviceInfo = infoString;
                        }catch(Exception e){
                        }
                        AdCacheStore.saveConfig(appContext, infoString);
                    }

                }catch (Exception e){
                }
            }
        });

    }
}
