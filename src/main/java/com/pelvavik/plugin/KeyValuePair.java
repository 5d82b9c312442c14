/*
 * Mutable name and value string pair with public fields.
 */
package com.pelvavik.plugin;

public class KeyValuePair {
  public String name;
  public String value;
}
