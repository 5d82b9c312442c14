package com.pelvavik.plugin;

import java.nio.charset.Charset;

/**
 * The charset of the disk cache's journal.
 */
public class CharsetConstants {
    public static final Charset DEFAULT = Charset.forName("US-ASCII");
}
