package com.pelvavik.plugin;

/**
 * The battery's plug state from the sticky battery broadcast: -1 unknown, 0 on battery.
 */
public class BatteryInfo {
    public int plugged;
}
