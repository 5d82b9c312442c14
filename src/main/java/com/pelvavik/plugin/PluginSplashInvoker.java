package com.pelvavik.plugin;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Hands a shown splash to the loaded plug-in's method: the context, the config key, the config's
 * json and extras, then the primary container, the skip container and the network's ad object.
 */
public class PluginSplashInvoker implements MethodInvoker.InvokeCallback {

    @Override
    public boolean invoke(int type, int subType, Object... params) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] adWithType = AdSdkHelper.findAdWithType(type, subType);
        if (adWithType == null) {
            return false;
        }
        ClassLoader classLoader = (ClassLoader) adWithType[0];
        PluginEntry entry = (PluginEntry) adWithType[1];
        Context context = (Context) params[0];
        AdConfig config = (AdConfig) params[1];
        Object[] args = {context, AppKeys.configKey, config.toJson(), config.extraMaps, params[2], params[3], params[4]};
        AdSdkHelper.invokeLoadedMethod(classLoader, entry.className, entry.methodName, args);
        return true;
    }
}
