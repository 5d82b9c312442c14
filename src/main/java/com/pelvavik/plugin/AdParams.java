/*
 * Plain public holder for an ad's size, link, title and description text.
 */
package com.pelvavik.plugin;

public class AdParams {

  public int width;
  public String url;
  public int height;
  public String title;
  public String description;
}
