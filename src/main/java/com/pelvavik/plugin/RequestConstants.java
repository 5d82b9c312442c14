package com.pelvavik.plugin;

/**
 * Request header names.
 */
public class RequestConstants {
    public static final String ENCRYPT_HEADER = "X-Encrypt";
}
