/*
 * String keys and paths for the own-ad creatives, the plug-in jar list and the cache files, kept
 * in one place so writers and readers use the same spelling. Most values are the camel-case form
 * of the constant's name, with any KEY_ prefix dropped; CONFIG_PATH and PLUGIN_CONFIG_PATH are
 * slash-led paths, and OPTIONAL_CLASS_NAME is a fully qualified class name.
 */
package com.pelvavik.plugin;

/**
 * Keys of the own-ad creatives, the plug-in jar list and the cache files.
 */
public class CacheConstants {
    /**
     * Names used for the cache directory and its file suffix; changing either value makes files
     * written under the old value unreachable by the new one.
     */
    public static final String CACHE_DIR_NAME = "cacheDirName";
    public static final String CACHE_FILE_SUFFIX = "cacheFileSuffix";
    /**
     * CONFIG_PATH and PLUGIN_CONFIG_PATH both start with a slash, so they are appended to a base
     * rather than joined with a separator.
     */
    public static final String CONFIG_PATH = "/config";
    public static final String KEY_CACHE_DATA = "cacheData";
    public static final String KEY_CACHE_FILE = "cacheFile";
    public static final String KEY_DEEP_LINK = "deepLink";
    public static final String KEY_DESCRIPTION = "description";
    /**
     * The event URL keys differ only in their number suffix, so a wrong number silently reads or
     * writes a different list.
     */
    public static final String KEY_EVENT_URLS_1 = "eventUrls1";
    public static final String KEY_EVENT_URLS_11 = "eventUrls11";
    public static final String KEY_EVENT_URLS_2 = "eventUrls2";
    public static final String KEY_EVENT_URLS_20 = "eventUrls20";
    public static final String KEY_EVENT_URLS_21 = "eventUrls21";
    public static final String KEY_EVENT_URLS_22 = "eventUrls22";
    public static final String KEY_EVENT_URLS_3 = "eventUrls3";
    public static final String KEY_EVENT_URLS_30 = "eventUrls30";
    public static final String KEY_EVENT_URLS_31 = "eventUrls31";
    public static final String KEY_EVENT_URLS_39 = "eventUrls39";
    public static final String KEY_EVENT_URLS_4 = "eventUrls4";
    public static final String KEY_EVENT_URLS_5 = "eventUrls5";
    public static final String KEY_EVENT_URLS_6 = "eventUrls6";
    public static final String KEY_EVENT_URLS_7 = "eventUrls7";
    public static final String KEY_EVENT_URLS_8 = "eventUrls8";
    public static final String KEY_EVENT_URLS_9 = "eventUrls9";
    public static final String KEY_EXTRA_INFO = "extraInfo";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_IMAGE_RATIO = "imageRatio";
    public static final String KEY_IMAGE_URLS = "imageUrls";
    public static final String KEY_LANDING_INFO = "landingInfo";
    public static final String KEY_LANDING_URL = "landingUrl";
    public static final String KEY_MEDIA_DATA = "mediaData";
    public static final String KEY_MEDIA_TYPE = "mediaType";
    /**
     * The preload keys share a prefix; each is a separate entry, and removing one does not touch
     * the others.
     */
    public static final String KEY_PRELOAD = "preload";
    public static final String KEY_PRELOAD_EXTRA = "preloadExtra";
    public static final String KEY_PRELOAD_TIME = "preloadTime";
    public static final String KEY_RENDER_TYPE = "renderType";
    public static final String KEY_SHOW_TYPE = "showType";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_TEMPLATE_ID = "templateId";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VIDEO_URLS = "videoUrls";
    public static final String KEY_WIDTH = "width";
    /**
     * Unlike the keys, this is a class name, so moving or renaming that class changes what the
     * string names.
     */
    public static final String OPTIONAL_CLASS_NAME = "com.pelvavik.fusionsdk.ads.splash.SplashAd2";
    /**
     * Keys of the plug-in entries; each value is a plain key string, not a path.
     */
    public static final String PLUGIN_CODE_KEY = "pluginCodeKey";
    public static final String PLUGIN_CONFIG_PATH = "/plugin/config";
    public static final String PLUGIN_NAME_KEY = "pluginNameKey";
    public static final String PLUGIN_VALUE_KEY = "pluginValueKey";
    /**
     * Key for a reward request id, kept next to the plug-in keys though it belongs to no plug-in
     * entry.
     */
    public static final String REWARD_REQUEST_ID_KEY = "rewardRequestIdKey";
    public static final String VERSION_METHOD = "versionMethod";
}
