/*
 * Makes a guarded call to an InvokeCallback. Trackers for the data are sent first, and the
 * callback runs only if a validity check passes. The trackers are released in finally in every
 * case. With animated true, the check needs both a class loader and a plugin for the type;
 * otherwise AdSdkHelper.checkAdValid decides.
 */
package com.pelvavik.plugin;

import java.lang.reflect.InvocationTargetException;

public class MethodInvoker {
    public MethodInvoker.InvokeCallback listener;

    public MethodInvoker(MethodInvoker.InvokeCallback listener) {
        this.listener = listener;
    }

    //开始调用
    public void invoke(int type, int subtype, Object... params) {
        // Sets animated to false, so checkAdValid performs the validity check.
        invoke(type, subtype, false, params);
    }

    public void invoke(int type, int subtype, boolean animated, Object... data) {
        try {
            AdSdkHelper.sendTrackers(type, data);
            boolean valid;
            if (animated) {
                valid = PluginJarLoader.getClassLoader(type) != null && PluginJarLoader.getPlugin(type) != null;
            } else {
                valid = AdSdkHelper.checkAdValid(type, data);
            }
            // Any exception from tracking, from the checks or from the callback is swallowed, and
            // the callback's boolean result is ignored.
            if (valid && listener != null) {

                //外部回调
                listener.invoke(type, subtype, data);
            }
        } catch (Exception e) {
        } finally {
            AdSdkHelper.releaseTrackers(data);
        }
    }


    /**
     * 调用回调
     */
    public interface InvokeCallback {
        boolean invoke(int type, int subType, Object... params) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    }
}
