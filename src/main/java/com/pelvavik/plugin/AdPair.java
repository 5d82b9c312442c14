/*
 * Holds two mutable IntLongPair values, initialized to (0, 0) and (1, 0).
 */
package com.pelvavik.plugin;

public class AdPair {
    public IntLongPair primary = new IntLongPair(0, 0L);
    public IntLongPair secondary = new IntLongPair(1, 0L);
}
