/*
 * Plain public-field holder for one configuration entry, with no behaviour.
 */
package com.pelvavik.plugin;

public class ConfigInfo {
   public String extra;
   public int version;
   public String name;
   public int level;
   public String value;
   public String deepLinkUrl;
   public int fallbackType;
   public String fallbackUrl;
   public String appletId;
   public int renderType;
}
