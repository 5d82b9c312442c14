/*
 * Initializes KsAdSDK, asks its load manager for entry elements and adapts the results for an
 * EntryElementListener. load parses the position id and starts the request, and EntryLoadListener
 * receives the answer. It wraps each non-null element in EntryElementImpl or reports an error.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.pelvavik.fusionsdk.ads.entry.EntryElement;
import com.pelvavik.fusionsdk.ads.entry.EntryElementListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the config's count (sdkType) of Kuaishou entry elements for its position id and hands them
 * on as EntryElements.
 * Load errors are reported with source 10.
 */
public class EntryElementAdapter extends AdLoaderBase<EntryElementListener> {

    public EntryElementAdapter(Activity activity, AdConfig config, EntryElementListener listener) {
        super(activity, config, listener);
    }

    @Override
    public void load() {
        // The SDK is initialized before the load manager is used.
        AdSdkInitializer.initKuaishou(activity.getApplicationContext(), config.appName, config.landingUrl);
        // An adDesc that is not a number, such as "abc", leaves the position at 0, while "123"
        // gives 123.
        long pos = 0L;
        try {
            pos = Long.parseLong(config.adDesc);
        } catch (Exception e) {
        }
        // config.sdkType is used as the number of ads requested.
        KsAdSDK.getLoadManager().loadEntryElement(new KsScene.Builder(pos).adNum(config.sdkType).build(), new EntryLoadListener());
    }

    public class EntryLoadListener implements KsLoadManager.EntryElementListener {
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(10, code, message);
            }
        }

        @Override
        public void onEntryElementLoad(List<KsEntryElement> elements) {
            // A null or empty result is reported as an error with code -1007001001 instead of an
            // empty list.
            if (elements == null || elements.isEmpty()) {
                if (listener != null) {
                    listener.onError(10, -1007001001, "ads is empty");
                }
                return;
            }
            List<EntryElement> list = new ArrayList<>();
            // Null elements are skipped, so the list can be shorter than the one loaded.
            for (KsEntryElement element : elements) {
                if (element != null) {
                    list.add(new EntryElementImpl(element));
                }
            }
            if (listener != null) {
                listener.onEntryLoad(list);
            }
        }
    }

    public class EntryElementImpl implements EntryElement {
        public final KsEntryElement element;

        public EntryElementImpl(KsEntryElement element) {
            this.element = element;
        }
    }
}
