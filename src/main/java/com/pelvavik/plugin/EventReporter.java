/*
 * Turns a URL result into a ConfigRequest carrying the URL and code 17000 under the
 * StringConstants keys and submits it through AdSdkHelper; a null result sends nothing.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.util.HashMap;

public class EventReporter implements ResultListener {

    public final Context context;

    public EventReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(Object data) {
        // A result that is not a String makes this cast throw.
        String url = (String)data;
        if (url != null) {
            HashMap<String, Object> options = new HashMap<>();
            options.put(StringConstants.KEY_URL, url);
            options.put(StringConstants.KEY_CODE, 17000);
            AdSdkHelper.submitRequest(new ConfigRequest(this.context, options));
        }

    }
}
