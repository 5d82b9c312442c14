/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.pelvavik.plugin;

public interface AdMarker6 {
}
