package com.pelvavik.plugin;

public class ConfigInfo {
   public String extra;
   public int version;
   public String name;
   public int level;
   public String value;
}
