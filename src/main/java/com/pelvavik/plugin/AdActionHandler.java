package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

/**
 * Acts on a click on an own ad: fires the click tracking URLs, then opens the deep link, or else
 * the landing page, which for render type 2 is an app downloaded through DownloadTaskCache and
 * DownloadTask (callback hears the download's outcome).
 */
public class AdActionHandler {
    public final Context context;
    public final AdData adData;
    public TaskCallback callback;
    public TrackingReporter reporter;

    public AdActionHandler(Context context, AdData adData) {
        this.context = context;
        this.adData = adData;
    }

    public void handleClick() {
        if (context == null || adData == null) {
            return;
        }
        if (reporter != null) {
            reporter.prepareType2();
            reporter.reportType2();
        }
        // A deep link that no app can open falls back to its fallback URL, or to the landing page.
        ConfigInfo info = adData.deepLinkInfo;
        if (info != null && AdSdkHelper.canResolveUri(context, info.deepLinkUrl) && AdSdkHelper.openUrl(context, info.deepLinkUrl)) {
            return;
        }
        String url = info != null && !TextUtils.isEmpty(info.fallbackUrl) ? info.fallbackUrl : adData.getLandingUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (adData.renderType == 2) {
            DownloadTaskCache cache = DownloadTaskCache.getInstance();
            cache.cleanExpired();
            // Tasks are kept by the download URL, the key DownloadTask removes them by.
            DownloadTask task = cache.getOrCreate(context, url);
            DownloadTask.DownloadConfig config = new DownloadTask.DownloadConfig();
            config.fileName = AdSdkHelper.md5(url);
            config.appName = adData.title;
            task.setConfig(config);
            task.listener = callback;
            task.startDownload(url);
        } else {
            AdSdkHelper.openUrl(context, url);
        }
    }
}
