/*
 * Copies fields from a source AdConfig into one shared static config and creates that config on
 * first use. updateConfig is synchronized, so concurrent updates cannot interleave their field
 * writes.
 */
package com.pelvavik.plugin;

/**
 * 广告配置模型类
 * 负责广告配置的存储、更新和获取
 */
public class AdConfigUpdater {

    public static AdConfig config;
    
    public static long lastUpdateTime = -1;
    
    /**
     * 更新广告配置
     */
    public static synchronized void updateConfig(AdConfig sourceConfig) {
        try {
            if (config == null) {
                config = new AdConfig();
            }

            config.setAdId(sourceConfig.adId);
            config.adSource = sourceConfig.adSource;
            config.clickUrl = sourceConfig.clickUrl;
            config.deepLink = sourceConfig.deepLink;
            config.userId = sourceConfig.userId;
            config.sessionId = sourceConfig.sessionId;


            // enabled is recomputed, not copied: it is true only if the source is enabled and
            // carries a response with at least one operation.
            if(sourceConfig.enabled && sourceConfig.response !=null && sourceConfig.response.hasAnyOperation()) {
                config.enabled = true;
            }else {
                config.enabled = false;
            }

        } catch (Exception e) {
        }
    }
}
