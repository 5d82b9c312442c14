/*
 * Holds an integer error code with its message, both as public mutable fields.
 */
package com.pelvavik.plugin;

public class AdError2
{
    public int errorCode;

    public String errorMessage;

    public AdError2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
