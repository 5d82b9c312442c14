package com.pelvavik.plugin;

import android.view.View;

/**
 * View helpers of the splash bases.
 */
public class ViewUtils {
    public static void cancelAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
            view.animate().cancel();
        }
    }
}
