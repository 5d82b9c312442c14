/*
 * Marker interface that adds no methods to Callback; implementers take on only Callback's
 * contract.
 */
package com.pelvavik.plugin;

public interface AdEventListener extends Callback {
}
