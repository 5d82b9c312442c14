/*
 * Holds string constants for event report fields, plus one value shaped as a path.
 */
package com.pelvavik.plugin;

/**
 * Keys of the event reports.
 */
public class ReportKeys {
    public static final String ACCESS_KEY = "accessKey";
    public static final String AD_SOURCE = "adSource";
    public static final String AD_TYPE = "adType";
    public static final String CLICK_URL = "clickUrl";
    public static final String DEEP_LINK = "deepLink";
    public static final String EXCLUDED_EXT_KEY = "excludedExtKey";
    public static final String GROUP_ID = "groupId";
    /**
     * Unlike the others, this value is a path beginning with a slash, not a field name.
     */
    public static final String REPORT_KEY = "/report";
    public static final String REQUEST_ID = "requestId";
    public static final String SECRET = "secret";
}
