/*
 * Holds a mutable integer count together with an enabled flag.
 */
package com.pelvavik.plugin;

public class CountFlagPair {
    public int count;
    public boolean enabled;

    public CountFlagPair(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }
}
