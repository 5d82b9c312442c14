/*
 * Declares an empty interface with no methods to implement.
 */
package com.pelvavik.plugin;

public interface Callback {
}
