/*
 * Holds one ad configuration and builds it from a server ad object. parseAd takes the ad JSON
 * together with the request's AdConfig. It maps the provider and slot-type strings to integer
 * codes and reads the optional "data" object. Request values for timeout, size and ratios take
 * precedence when they are set, and the result keeps the input JSON as rawJson. toJson later folds
 * the parsed response and extraStrings back into that same rawJson. extraMaps and putExtra hold
 * per-page key/value extras, created on demand.
 */
package com.pelvavik.plugin;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.pelvavik.fusionsdk.FusionAdSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代表一条广告配置
 * @see StringConstants
 */
public class AdConfig {
    public String errMsg;
    /**
     * 过期时间
     */
    public long expireMs;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 广告来源
     */
    public String adSource;
    /**
     * 广告源类型
     */
    public int adProvider;
    public String adSubType;
    /**
     * 广告类型
     */
    public int adSlotType;
    /**
     * 展示延迟时间（毫秒）
     */
    public long displayDelayMs;
    /**
     * 广告模板类型
     */
    public int templateType;
    public String templateId;
    /**
     * 渲染百分比，宽
     */
    public float widthRatio;
    /**
     * 渲染百分比，高
     */
    public float heightRatio;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 应用名称
     */
    public String appName;
    /**
     * 广告描述，部分渠道使用该字段为广告位
     */
    public String adDesc;
    /**
     * 广告ID
     */
    public String adId;
    public String accessKey;
    public String secret;
    public String extraParams;
    /**
     * landingUrl
     */
    public String landingUrl;
    public String token;
    /**
     * 点击链接
     */
    public String clickUrl;
    /**
     * deep link
     */
    public String deepLink;
    public long startTime;
    /**
     * 视图可见状态
     */
    public int viewState = -1;
    public boolean closed = false;
    public List<String> imageUrls;
    public List<PluginEntry> items;
    /**
     * Keyed by page number; getOrCreateMap rebuilds the SparseArray if it was set to null, so
     * callers should go through it rather than reading this field directly.
     */
    public SparseArray<HashMap<String, Object>> extraMaps = new SparseArray<>();
    
    public boolean ready = false;
    
    /**
     * Read by toJson, which copies only values that look like a JSON object or array into rawJson;
     * plain strings here never reach the JSON.
     */
    public final Map<String, String> extraStrings = new HashMap<>();
    
    public String requestId;
    public String sessionId;
    public String userId;
    public String channel;

    public String dspName;
    
    public int timeoutMs;
    public AdResult response;

    public int width;
    public int height;

    public int retryCount;

    public JSONObject rawJson;
    public JSONObject extJson;
    public List<AdSlotConfig> adList;
    public long cacheTime;
    public String ext;
    public String groupId;
    public String placementId;
    public String splashClickArea;
    public int imageWidth;
    public int imageHeight;

    /**
     * Mutates rawJson in place and returns that same object, or null when rawJson was never set.
     * Existing keys are never overwritten: the response JSON is added only if the response key is
     * absent, and each extra string only if its key is absent.
     */
    public JSONObject toJson() {
        try {
            if(rawJson != null) {
                if(response != null) {
                    if(rawJson.opt(StringConstants.KEY_RESPONSE) == null) {
                        final JSONObject res = response.json;
                        rawJson.putOpt(StringConstants.KEY_RESPONSE, res);
                    }
                }
                
                if(extraStrings != null && extraStrings.size()>0) {
                    for(String key : extraStrings.keySet()) {
                        // The per-key try means a malformed value such as "{bad" skips just that
                        // key; values starting with neither "{" nor "[" are silently dropped.
                        try {
                            if(rawJson.opt(key) != null) {
                                continue;
                            }
                            final String val = extraStrings.get(key);
                            if(!TextUtils.isEmpty(val)) {
                                if(val.startsWith("{")) {
                                    rawJson.putOpt(key, new JSONObject(val));
                                } else if(val.startsWith("[")) {
                                    rawJson.putOpt(key, new JSONArray(val));
                                }
                            }
                        } catch(Exception e) {}
                    }
                }
            }
        } catch (Exception e) {};
        return rawJson;
    }

    /**
     * Also writes the static sLastAdId, which all instances share, so it holds whichever id was
     * set most recently by any config, including each parseAd call.
     */
    public void setAdId(String id) {
        adId = id;
        sLastAdId = adId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }


    public long expTime = 0L;
    /**
     * 默认值为1
     */
    public int sdkType;
    public static String sLastAdId;
    public boolean enabled = true;

    /**
     * 解析广告的JSON数据
     */
    public static AdConfig parseAd(JSONObject json, AdConfig req) {
        final AdConfig ad = new AdConfig();
        ad.sdkType = req.sdkType;

        // 设置请求时间
        int timeout = json.optInt(StringConstants.KEY_TIMEOUT, 0);
        // A positive timeout in the ad JSON wins; 0, a negative value or a missing key falls back
        // to the request's timeoutMs, e.g. missing with req.timeoutMs 3000 gives 3000.
        if(timeout > 0) {
            ad.timeoutMs = timeout;
        } else {
            ad.timeoutMs = req.timeoutMs;
        }
        
        
        ad.sessionId = req.sessionId;
        ad.userId = req.userId;
        
        ad.setAdId(req.adId);
        
        // 优先级
        ad.priority = json.optInt(StringConstants.KEY_PRIORITY);
        // 广告来源
        
        ad.adSource = json.optString(StringConstants.KEY_AD_SOURCE);
        // 广告源类型
        final String type = json.optString(StringConstants.KEY_PROVIDER);
        // Case-sensitive match; an empty string, "gf" or any unknown value such as "SDK" gives 1,
        // while "sdk" gives 3 and "qpcp" gives 6.
        int provider;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "zdy":
                    provider = 2;
                    break;
                case "sdk":
                    provider = 3;
                    break;
                case "zxr":
                    provider = 4;
                    break;
                case "zxr2":
                    provider = 5;
                    break;
                case "qpcp":
                    provider = 6;
                    break;
                case "gf":
                default:
                    provider = 1;
                    break;
            }
        } else {
            provider = 1;
        }
        ad.adProvider = provider;
        ad.adSubType = json.optString(StringConstants.KEY_SUB_TYPE);
        // 点击链接
        ad.clickUrl = json.optString(StringConstants.KEY_CLICK_URL);
        // deep link
        ad.deepLink = json.optString(StringConstants.KEY_DEEP_LINK);
        // 广告类型
        final String slotType = json.optString(StringConstants.KEY_SLOT_TYPE);
        // Unknown or empty slot strings give -1, so callers must handle -1; e.g. "NOTICE" maps to
        // 12 and "feed" (lower case) to -1.
        int slot;
        if (!TextUtils.isEmpty(slotType)) {
            switch (slotType) {
                case "OPEN_SCREEN":
                    slot = 5;
                    break;
                case "BANNER":
                    slot = 1;
                    break;
                case "INTERSTITIAL":
                    slot = 2;
                    break;
                case "FEED":
                    slot = 6;
                    break;
                case "DRAW_VIDEO":
                    slot = 7;
                    break;
                case "FULL_SCREEN_VIDEO":
                    slot = 8;
                    break;
                case "NOTICE":
                    slot = 12;
                    break;
                case "VIDEO_CONTENT":
                    slot = 10;
                    break;
                case "VIDEO":
                    slot = 4;
                    break;
                default:
                    slot = -1;
                    break;
            }
        } else {
            slot = -1;
        }
        ad.adSlotType = slot;
        
        // 请求参数
        ad.extraParams = json.optString(StringConstants.KEY_EXTRA_PARAMS);
        
        // 广告样式
        final JSONObject dataJson = json.optJSONObject(StringConstants.KEY_DATA);
        // Default of 2000 ms applies when "data" is absent; when present, a missing delay key also
        // yields 2000 via optLong's fallback.
        ad.displayDelayMs = 2000;
        if(dataJson != null) {
            // 模板类型
            ad.templateType = dataJson.optInt(StringConstants.KEY_TEMPLATE_TYPE);
            // 应用ID
            ad.appId = dataJson.optString(StringConstants.KEY_APP_ID);
            //应用名称
            ad.appName = dataJson.optString(StringConstants.KEY_APP_NAME);
            // 广告描述，部分渠道使用该字段为广告位
            ad.adDesc = dataJson.optString(StringConstants.KEY_AD_DESC);
            // landingUrl
            ad.landingUrl = dataJson.optString(StringConstants.KEY_LANDING_URL);
            // 宽，分辨率
            ad.width = dataJson.optInt(StringConstants.KEY_WIDTH);
            // 高，分辨率
            ad.height = dataJson.optInt(StringConstants.KEY_HEIGHT);
            ad.displayDelayMs = dataJson.optLong(StringConstants.KEY_DISPLAY_DELAY, 2000);
            // -1 marks a missing expiry; expireMs stays 0 when there is no data object at all.
            final long expire =  dataJson.optLong(StringConstants.KEY_EXPIRE, -1);
            ad.expireMs = expire;
            ad.dspName = dataJson.optString(StringConstants.KEY_DSP_NAME);
        }
        

        // Request dimensions override the ad's only when positive, e.g. req.width 0 keeps the
        // width read from data, req.width 720 replaces it.
        if(req.width>0) {
            ad.width = req.width;
        }
        if(req.height>0) {
            ad.height = req.height;
        }
        if(req.widthRatio>0) {
            ad.widthRatio = req.widthRatio;
        }
        if(req.heightRatio>0) {
            ad.heightRatio = req.heightRatio;
        }

        // A request sdkType of 0 (unset) becomes 1, matching the field's documented default.
        if(ad.sdkType == 0) {
            ad.sdkType = 1;
        }
        try {
            // rawJson is the caller's json object itself, so the put calls below add device id,
            // plugin version and SDK version to the input; if one put throws, the later keys are
            // skipped.
            ad.rawJson = json; 
            if(ad.rawJson != null) {
                ad.rawJson.put(StringConstants.KEY_DEVICE_ID,DeviceInfoManager.getDeviceId());
                final String pluginVer =  FusionAdFactory.getPluginVer();
                ad.rawJson.put(StringConstants.KEY_PLUGIN_VER,pluginVer);
                final String sdkVer = String.valueOf(FusionAdSDK.getSdkVersion());
                ad.rawJson.put(StringConstants.KEY_SDK_VER,sdkVer);
            }
        } catch(Exception e) {}
        
        return ad;
    }

    /**
     * 记录视图可见状态
     * @param view
     */
    public void recordView(final View view) {
        try {
            // On any exception viewState keeps its previous value, which starts at -1.
            viewState = ThreadUtils.getViewState(view);
        } catch (Exception e) {}
    }

    /**
     * The page map is created even when key or value is null; those null entries are then ignored
     * rather than stored.
     */
    public void putExtra(int page, String key, Object value) {
        HashMap<String, Object> map = getOrCreateMap(page);
        if(key != null && value != null && map != null) {
            map.put(key, value);
        }
    }

    public HashMap<String, Object> getOrCreateMap(int page) {
        if(extraMaps == null) {
            extraMaps = new SparseArray<>();
        }
        HashMap<String, Object> map = extraMaps.get(page);
        if(map == null) {
            map = new HashMap<>();
            extraMaps.put(page, map);
        }
        return map;
    }
}
