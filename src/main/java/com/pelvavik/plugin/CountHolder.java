/*
 * Mutable holder for a single int count, starting at zero.
 */
package com.pelvavik.plugin;

public class CountHolder
{
    public int count;
}
