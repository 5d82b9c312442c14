// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for a content page.
package com.pelvavik.fusionsdk.ads.entry;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface EntryPageListener extends CommonListener {

    void onEntryPageLoad(EntryPage page);
}
