// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for entry elements.
package com.pelvavik.fusionsdk.ads.entry;

import com.pelvavik.fusionsdk.ads.CommonListener;

import java.util.List;

public interface EntryElementListener extends CommonListener {

    void onEntryLoad(List<EntryElement> elements);
}
