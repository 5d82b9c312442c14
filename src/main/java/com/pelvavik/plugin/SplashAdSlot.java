/*
 * Marks a Callback as a splash ad slot, adding no methods.
 */
package com.pelvavik.plugin;

public interface SplashAdSlot extends Callback {
}
