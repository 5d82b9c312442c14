/*
 * Routes a load call into an externally loaded plugin method. invoke finds a class loader and
 * entry for the API type and method index and rebuilds the arguments. It then calls the entry's
 * named method, returning false when no entry exists.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class PluginListenerInvoker implements MethodInvoker.InvokeCallback {

    @Override
    public boolean invoke(int apiType, int methodIndex, Object... returns) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] adWithType = AdSdkHelper.findAdWithType(apiType, methodIndex);
        if (adWithType == null) {
            return false;
        }
        ClassLoader classLoader = (ClassLoader) adWithType[0];
        PluginEntry baseEntry = (PluginEntry) adWithType[1];
        // returns must hold a Context, an AdConfig and a listener at indexes 0 to 2, in that
        // order.
        Context context = (Context) returns[0];
        AdConfig infoAd = (AdConfig) returns[1];
        Object listener = returns[2];
        Object[] newReturns = {context, AppKeys.configKey, infoAd.toJson(), infoAd.extraMaps, listener};
        AdSdkHelper.invokeLoadedMethod(classLoader, baseEntry.className, baseEntry.methodName, newReturns);
        return true;
    }
}
