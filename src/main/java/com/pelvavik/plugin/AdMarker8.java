/*
 * Declares an empty interface with no methods.
 */
package com.pelvavik.plugin;

public interface AdMarker8 {
}
