package com.pelvavik.plugin;

/**
 * The policy that DeviceInfo2 holds for its device id; nothing reads it.
 */
public class AdPolicy {
}
