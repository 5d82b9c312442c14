/*
 * Base class for native feed adapters that can swap the first ad's image URL for a landing URL
 * taken from the config's response. The constructor stores that URL only when the response exists
 * and the inherited allowed flag is set. pickUrl and replaceFirstUrl substitute it only at index
 * 0, and only when it starts with "http".
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.List;

public abstract class NativeAdSlotLoader extends TimeoutAdLoader<NativeSlotListener, NativeAd> implements AdLoader {
    public TouchRecorder listenerHolder;
    public String landingUrl;

    public NativeAdSlotLoader(Activity activity, AdConfig adConfig, TouchRecorder loader, NativeSlotListener listener) {
        super(activity, adConfig, listener);
        listenerHolder = loader;

        AdResult extras = adConfig.response;
        if (extras != null && allowed) {
            this.landingUrl = extras.url;
        }
    }

    public final boolean isHttpUrl(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("http");
    }

    public String pickUrl(int index, String url) {
        if (index == 0 && isHttpUrl(landingUrl)) {
            url = landingUrl;
        }
        return url;
    }

    public List<String> replaceFirstUrl(int index, List<String> cmUrls) {
        if (index == 0 && isHttpUrl(landingUrl)) {
            if (cmUrls != null && cmUrls.size() > 0) {
                // The list is changed in place and then returned, so a null or empty list comes
                // back unchanged.
                cmUrls.set(0, landingUrl);
            }
        }
        return cmUrls;
    }
}
