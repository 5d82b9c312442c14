/*
 * Process-wide holder of a private SharedPreferences file named after the package plus
 * "_preferences". getInstance creates it on first use and later ignores its context argument.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class SpManager implements ConfigKeys {

    public SharedPreferences preferences;
    public static SpManager sInstance;

    public static SpManager getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new SpManager(context);
        }
        return sInstance;
    }

    public SpManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
    }

}
