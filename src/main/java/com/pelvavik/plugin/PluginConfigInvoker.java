/*
 * Finds the plugin registered for an ad type and format and calls its entry method by reflection
 * with the context, AppKeys.configKey, the slot as JSON and its extra maps; returns false if none
 * is found.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class PluginConfigInvoker implements MethodInvoker.InvokeCallback {

    @Override
    public boolean invoke(int adType, int adFormat, Object... args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] result = AdSdkHelper.findAdWithType(adType, adFormat);
        if (result == null) {
            return false;
        } else {
            // The lookup result must hold a ClassLoader then a PluginEntry, and args a Context
            // then an AdConfig.
            ClassLoader classLoader = (ClassLoader) result[0];
            PluginEntry pluginInfo = (PluginEntry) result[1];
            Context context = (Context) args[0];
            AdConfig adSlot = (AdConfig) args[1];
            Object[] params = new Object[]{context, AppKeys.configKey, adSlot.toJson(), adSlot.extraMaps};
            AdSdkHelper.invokeLoadedMethod(classLoader, pluginInfo.className, pluginInfo.methodName, params);
            return true;
        }
    }
}
