package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

/**
 * Own ads' server calls: track fetches an own ad slot's creatives, trackClick sends a tracking
 * event's URLs.
 */
public class ClickTracker {

    /**
     * Asks the server for as many creatives of the own ad slot appId as the config's count (sdkType);
     * appUtils gets the answer.
     */
    public static void track(Context context, String appId, OwnAdListRequest appUtils) {
        // The request's endpoint goes out as its slot id, the count as its adCount.
        appUtils.endpoint = appId;
        appUtils.params = Collections.<String, Object>singletonMap(StringConstants.KEY_AD_COUNT, appUtils.config.sdkType);
        AdSdkHelper.runRequest(appUtils, appUtils);
    }

    /**
     * Sends a GET for each of the entry's URLs off the main thread; the answers are not read.
     */
    public static void trackClick(ConfigEntry entry) {
        if (entry == null || entry.values == null) {
            return;
        }
        for (final String url : entry.values) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ThreadPoolHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = null;
                    try {
                        request = HttpRequestFactory.createRequest(url);
                        request.getStatusCode();
                    } catch (Exception ignored) {
                    } finally {
                        if (request != null) {
                            request.close();
                        }
                    }
                }
            });
        }
    }
}
