/*
 * Turns one ad's JSON object into an AdData through parse, reading each key with a fallback so a
 * missing key leaves null or a default instead of throwing. Image and video URL arrays become
 * string lists, the template name becomes a numeric templateType, and sixteen event URL arrays
 * become ConfigEntry items tagged with numeric codes. A LandingPage is kept only when it has a
 * URL, and deep-link data is read only for render types 4 and 5.
 */
package com.pelvavik.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdData {
    public String title;
    public String subtitle;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    public List<String> imageUrls;
    public int width;
    public int height;
    public String imageRatio;
    public List<String> videoUrls;
    public String description;
    public int showType;
    /**
     * 0 for none or an unknown name, 1 text, 2 image, 3 hybrid, 4 video, as mapped from the
     * template name in parse.
     */
    public int templateType;
    public int renderType;
    public String extraInfo;
    /**
     * Never null after parse; it holds whatever the event URL arrays produced before any
     * exception.
     */
    public List<ConfigEntry> adItems;
    public LandingPage landingPage;
    /**
     * Set only when renderType is 4 or 5, otherwise null.
     */
    public ConfigInfo deepLinkInfo;

    public static AdData parse(JSONObject obj) {
        AdData data = new AdData();
        // The two-argument optString returns the given null for a missing key, so absent text
        // fields stay null.
        data.title = obj.optString(CacheConstants.KEY_TITLE, null);
        data.subtitle = obj.optString(CacheConstants.KEY_SUBTITLE, null);

        JSONArray imgArray = obj.optJSONArray(CacheConstants.KEY_IMAGE_URLS);
        if (imgArray != null) {
            data.imageUrls = new ArrayList<>();
            for (int i = 0, len = imgArray.length(); i < len; i++) {
                String imgUrl = imgArray.optString(i);
                if (imgUrl != null) {
                    data.imageUrls.add(imgUrl);
                }
            }
        }

        // A missing or non-numeric width or height becomes 0.
        data.width = obj.optInt(CacheConstants.KEY_WIDTH, 0);
        data.height = obj.optInt(CacheConstants.KEY_HEIGHT, 0);
        data.imageRatio = obj.optString(CacheConstants.KEY_IMAGE_RATIO, null);

        JSONArray videoArray = obj.optJSONArray(CacheConstants.KEY_VIDEO_URLS);
        if (videoArray != null) {
            data.videoUrls = new ArrayList<>();
            for (int i = 0, len = videoArray.length(); i < len; i++) {
                String videoUrl = videoArray.optString(i);
                if (videoUrl != null) {
                    data.videoUrls.add(videoUrl);
                }
            }
        }

        data.description = obj.optString(CacheConstants.KEY_DESCRIPTION, null);
        // showType defaults to 1, unlike the other integers here, which default to 0.
        data.showType = obj.optInt(CacheConstants.KEY_SHOW_TYPE, 1);

        // A missing key or any unlisted name falls to the default branch and gives 0; "VIDEO" and
        // "NORMAL_VIDEO" both give 4.
        String templateStr = obj.optString(CacheConstants.KEY_TEMPLATE);
        int template = 0;
        switch (templateStr) {
            case "TXT":
                template = 1;
                break;
            case "IMAGE":
                template = 2;
                break;
            case "HYBRID":
                template = 3;
                break;
            case "VIDEO":
            case "NORMAL_VIDEO":
                template = 4;
                break;
            case "NONE":
            default:
                template = 0;
                break;
        }
        data.templateType = template;
        data.renderType = obj.optInt(CacheConstants.KEY_RENDER_TYPE, 0);
        data.extraInfo = obj.optString(CacheConstants.KEY_EXTRA_INFO, null);

        // Each call pairs one event URL array with its code, and the calls run in this order, with
        // codes 20 to 22 before 8. The catch stops only the calls after a throwing one; whatever
        // earlier calls put in the list stays, and the list is still stored.
        List<ConfigEntry> items = new ArrayList<>();
        try {
            ConfigEntry.parseAndAdd(items, 1, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_1));
            ConfigEntry.parseAndAdd(items, 2, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_2));
            ConfigEntry.parseAndAdd(items, 3, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_3));
            ConfigEntry.parseAndAdd(items, 4, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_4));
            ConfigEntry.parseAndAdd(items, 5, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_5));
            ConfigEntry.parseAndAdd(items, 6, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_6));
            ConfigEntry.parseAndAdd(items, 7, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_7));
            ConfigEntry.parseAndAdd(items, 20, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_20));
            ConfigEntry.parseAndAdd(items, 21, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_21));
            ConfigEntry.parseAndAdd(items, 22, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_22));
            ConfigEntry.parseAndAdd(items, 8, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_8));
            ConfigEntry.parseAndAdd(items, 9, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_9));
            ConfigEntry.parseAndAdd(items, 11, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_11));
            ConfigEntry.parseAndAdd(items, 30, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_30));
            ConfigEntry.parseAndAdd(items, 31, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_31));
            ConfigEntry.parseAndAdd(items, 39, obj.optJSONArray(CacheConstants.KEY_EVENT_URLS_39));
        } catch (Exception ignored) {
        }
        data.adItems = items;

        LandingPage page = new LandingPage();
        // The URL comes from the top level while the page text comes from the nested landing-info
        // object, which may be missing.
        page.url = obj.optString(CacheConstants.KEY_LANDING_URL, null);
        obj.optInt(CacheConstants.KEY_TEMPLATE_ID, 0);
        JSONObject pageObj = obj.optJSONObject(CacheConstants.KEY_LANDING_INFO);
        if (pageObj != null) {
            pageObj.optString(CacheConstants.KEY_CACHE_DATA, null);
            pageObj.optString(CacheConstants.KEY_MEDIA_DATA, null);
            pageObj.optString(CacheConstants.KEY_PRELOAD, null);
            pageObj.optInt(CacheConstants.KEY_MEDIA_TYPE, 0);
            pageObj.optString(CacheConstants.KEY_PRELOAD_EXTRA, null);
            pageObj.optInt(CacheConstants.KEY_PRELOAD_TIME, 0);
            pageObj.optString(CacheConstants.KEY_DEEP_LINK, null);
            page.text = pageObj.optString(CacheConstants.KEY_TEXT, null);
            pageObj.optString(CacheConstants.KEY_CACHE_FILE, null);
        }
        // A page without a URL is dropped along with any text read above, so getLandingUrl then
        // returns null.
        data.landingPage = TextUtils.isEmpty(page.url) ? null : page;

        int renderType = data.renderType;
        // Only render types 4 and 5 get deep-link data; fallbackType defaults to -1, and appletId,
        // unlike the other fields, uses optString without a null fallback.
        if (renderType == 4 || renderType == 5) {
            int finalRenderType = data.renderType;
            ConfigInfo info = new ConfigInfo();
            info.deepLinkUrl = obj.optString("deeplink_url", null);
            info.fallbackType = obj.optInt("fallback_type", -1);
            info.fallbackUrl = obj.optString("fallback_url", null);
            obj.optInt("rating", 0);
            obj.optInt("comments", 0);
            info.appletId = obj.optString("applet_id");
            info.renderType = finalRenderType;
            data.deepLinkInfo = info;
        }
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null when parse dropped the landing page for an empty URL.
     */
    public String getLandingUrl() {
        return landingPage != null ? landingPage.url : null;
    }
}
