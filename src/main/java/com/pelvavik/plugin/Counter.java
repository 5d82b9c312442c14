/*
 * Holds one mutable int count, which starts at zero.
 */
package com.pelvavik.plugin;

public class Counter {
    public int count;
}
