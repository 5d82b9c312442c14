/*
 * transform passes the fixed key and the input through ThreadUtils.transformBytes, mixes them, and
 * returns the result as a string.
 */
package com.pelvavik.plugin;

public class SecretUtil {
    private static final String SECRET_KEY = "MDVuXQOmAjNhFWCqRoe3MB==";

    public static String transform(String str) {
        byte[] keyBytes = SECRET_KEY.getBytes();
        byte[] inputBytes = str.getBytes();
        byte[] key = ThreadUtils.transformBytes(keyBytes);
        byte[] input = ThreadUtils.transformBytes(inputBytes);
        return new String(ThreadUtils.mixBytes(key, input));
    }
}
