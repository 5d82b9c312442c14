// Stand-in for the emulator detector library (emulator.detector): tells an emulator from what android.os.Build reports.
package emulator.detector;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class EmulatorDetector {

    /** True when the build's fingerprint, model, product, device, brand or hardware carries an emulator marker. */
    public static boolean isEmulator(Context context, DetectCallback callback) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("/sdk_")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("google_sdk")
                || product.contains("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
