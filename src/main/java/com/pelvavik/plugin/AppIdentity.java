/*
 * Process-wide singleton that keeps the app's context, channel, app id, state and policy, and
 * produces a stable device id. getDeviceId checks the in-memory field first, then shared
 * preferences, and only then derives a new id. It writes the new id back, so later calls and later
 * launches reuse it. contextRef must be assigned before getDeviceId or getContext is called, since
 * both dereference it.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class AppIdentity {

    public static AppIdentity instance;

    /**
     * Held weakly, so getContext returns null once the context has been collected.
     */
    public WeakReference<Context> contextRef;

    public String channelId;

    public String deviceId;

    public String appId;

    public int state;

    public AdPolicy policy;

    /**
     * 获取deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {

        // deviceId also serves as the cache, so after the first call returns, this method does no
        // storage or system lookups.
        if (deviceId == null) {
            //从缓存获取
            deviceId = SystemUtils.getString(SpManager.getInstance(getContext()).preferences, KeyResolver.resolve(ConfigKeys.lookupKey39), null);
            if (deviceId == null) {

                Context context = getContext();

                String androidId = null;
                // Any failure while reading the Android ID leaves androidId null, which sends
                // control to the IMEI branch.
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                }

                // Without a usable Android ID, derive the id from the IMEI or fall back to a random one
                UUID uuid;
                if (androidId == null || Constants.INVALID_ANDROID_ID.equals(androidId)) {
                    String imei = HardwareIds.getImei(context);
                    if (imei != null) {
                        // nameUUIDFromBytes is deterministic, so the same IMEI or Android ID
                        // always gives the same id; only the random fallback changes each time it
                        // runs.
                        uuid = UUID.nameUUIDFromBytes(imei.getBytes());
                    } else {
                        uuid = UUID.randomUUID();
                    }
                } else {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                }
                deviceId = uuid.toString();
                // Writing under the same resolved key as the read above is what keeps even the
                // random fallback stable across launches.
                SystemUtils.putString(SpManager.getInstance(getContext()).preferences, KeyResolver.resolve(ConfigKeys.lookupKey39), deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 单例模式
     *
     * @return 单例实现
     */
    public static AppIdentity getInstance() {
        // Created on the first call with every field unset, so contextRef stays null until
        // something assigns it.
        if (instance == null) {
            instance = new AppIdentity();
        }
        return instance;
    }

    /**
     * 获取上下文
     *
     * @return Context
     */
    public Context getContext() {
        return contextRef.get();
    }
}
