package com.pelvavik.plugin;

/**
 * An index with a long value.
 */
public class IntLongPair {
    public final int index;
    public long value;

    public IntLongPair(int index, long value) {
        this.index = index;
        this.value = value;
    }
}
