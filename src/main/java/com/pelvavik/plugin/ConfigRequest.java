/*
 * An ApiRequest to the path CacheConstants.CONFIG_PATH that passes its context and arguments
 * unchanged to the ApiRequest constructor; getMethod returns null.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.util.Map;

public class ConfigRequest extends ApiRequest{
    public ConfigRequest(Context context, Map args) {
        super(context, args);
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getPath() {
        return CacheConstants.CONFIG_PATH;
    }


}
