/*
 * Marker interfaces: neither Listener nor its nested Callback declares any methods.
 */
package com.pelvavik.plugin;

public interface Listener {
   public interface Callback {
   }
}
