/*
 * Collects device identifiers as strings: the supported CPU ABIs, the IMEI or device id, and the
 * MAC address of one named network interface. Every method is static and reads platform APIs
 * directly, with no shared state. getImei and getMacAddress swallow any exception and return null
 * or a fixed default instead.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

public class HardwareIds implements Constants {


    public static String getSupportedAbis() {
        StringBuilder b = new StringBuilder();
        // API 21 and later list every entry of SUPPORTED_ABIS in order, joined by commas, so
        // arm64-v8a and armeabi-v7a give "arm64-v8a,armeabi-v7a". Older devices report only
        // CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= 21) {
            int length = Build.SUPPORTED_ABIS.length;
            int i = 0;
            while (i < length) {
                if (i > 0) {
                    b.append(",");
                }
                b.append(Build.SUPPORTED_ABIS[i]);
                i++;
            }
        } else {
            b.append(Build.CPU_ABI);
            b.append(",").append(Build.CPU_ABI2);
        }
        return b.toString();
    }

    public static String getImei(Context context) {
        String ret = null;
        int permission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        try {
            // A result of 0 means the permission is granted. Otherwise the telephony service is
            // never queried and null is returned.
            if (permission == 0) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE_NAME);
                if (tm != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        ret = tm.getImei();
                    } else {
                        ret = tm.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getMacAddress() {
        String address = null;
        try {
            NetworkInterface netInterface = NetworkInterface.getByName(MAC_INTERFACE_NAME);
            if (netInterface != null) {
                byte[] addr = netInterface.getHardwareAddress();
                if (addr != null && addr.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < addr.length; i++) {
                        if (i != 0) {
                            builder.append(':');
                        }
                        // Masking with 255 turns the signed byte into the range 0..255, so byte -1
                        // gives "ff" rather than a negative value. Single digits are zero-padded,
                        // so 10 gives "0a", which is uppercased to "0A" at the end.
                        String section = Integer.toHexString(addr[i] & 255);
                        if (section.length() == 1) {
                            section = "0" + section;
                        }
                        builder.append(section);
                    }
                    address = builder.toString();
                }
            }
        } catch (Exception e) {

        }
        if (address == null) {
            return DEFAULT_MAC_ADDRESS;
        }
        return address.toUpperCase();
    }
}
