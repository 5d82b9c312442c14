/*
 * Static checks, each independent of the others. They look for a known su binary or superuser
 * package file, test-keys in the build tags, the app's debuggable flag, and build fields that
 * match common emulator values.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;

/**
 * Checks for a rooted, debuggable or emulated device.
 */
public class RootUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean hasRootBinary() {
        for (String path : SU_PATHS) {
            // Returns on the first path found.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRootTraces() {
        // test-keys marks a build signed with test keys rather than release keys.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEmulator() {
        // A single match is enough. All checks are case-sensitive substring or prefix matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK")
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
