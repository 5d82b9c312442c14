package com.pelvavik.plugin;

public class CountFlagPair {
    public int count;
    public boolean enabled;

    public CountFlagPair(int c, boolean b) {
        count = c;
        enabled = b;
    }
}
