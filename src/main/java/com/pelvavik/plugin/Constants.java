package com.pelvavik.plugin;

/**
 * Names and values the device ids are read with and compared with.
 */
public interface Constants {
    /** The ANDROID_ID that many devices share, so that it names no device. */
    String INVALID_ANDROID_ID = "9774d56d682e549c";
    String TELEPHONY_SERVICE_NAME = "phone";
    String MAC_INTERFACE_NAME = "wlan0";
    /** What Android answers for the MAC address to apps that may not read it. */
    String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
}
