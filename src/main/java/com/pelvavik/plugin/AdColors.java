/*
 * Holds four colour ints, each parsed by Color.parseColor once when the interface is initialised,
 * so implementing classes can read them unqualified.
 */
package com.pelvavik.plugin;

import android.graphics.Color;

public interface AdColors {

    public static final int colorPrimary = Color.parseColor("");

    public static final  int colorAccent  = Color.parseColor("");

    public static final int colorText = Color.parseColor("");

    public static final int colorDivider = Color.parseColor("");
}
