/*
 * Checked exception whose message is always its simple class name, SdkException.
 */
package com.pelvavik.plugin;

public class SdkException extends Exception {
    public static final String TAG = SdkException.class.getSimpleName();

    public SdkException() {
        super(TAG);
    }

}
