/*
 * Looks up a plugin class loader and entry for the given index and type, and calls the entry's
 * loaded method once per config. That call gets the context, config JSON, extra maps, view and
 * timeout.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public class PluginViewInvoker implements MethodInvoker.InvokeCallback {
  @Override
  public boolean invoke(int index, int what, Object... args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    boolean result = true;
    Object[] array = AdSdkHelper.findAdWithType(index, what);
    // No registered plugin for this index and type gives false without touching args.
    if(array == null) {
      result = false;
    }
    else{
      ClassLoader loader = (ClassLoader)array[0];
      PluginEntry entry = (PluginEntry)array[1];
      Context context = (Context)args[0];
      AdConfig config = (AdConfig)args[1];
      View view = (View)args[2];
      int timeout = (Integer)args[3];
      // args must hold a Context, an AdConfig, a View and an Integer timeout, in that order. A
      // null config or one already marked ready gives false.
      if(config != null && !config.ready) {
        Object[] params = new Object[6];
        params[0] = context;
        params[1] = AppKeys.configKey;
        params[2] = config.toJson();
        params[3] = config.extraMaps;
        params[4] = view;
        params[5] = timeout;
        AdSdkHelper.invokeLoadedMethod(loader, entry.className, entry.methodName, params);
        // Set only after the invoke returns, so a throwing call leaves the config eligible for
        // another attempt.
        config.ready = true;
      }
      else {
        result = false;
      }
    }
    return  result;
  }
}
