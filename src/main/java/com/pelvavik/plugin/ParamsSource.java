/*
 * Marker interface with no members, so implementing it adds no methods.
 */
package com.pelvavik.plugin;

public interface ParamsSource {
}
