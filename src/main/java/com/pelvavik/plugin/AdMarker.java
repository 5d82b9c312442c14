/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.pelvavik.plugin;

public interface AdMarker {
}
