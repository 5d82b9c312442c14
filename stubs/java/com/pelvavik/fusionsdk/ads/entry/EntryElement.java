// Stand-in for the host SDK (com.pelvavik.fusionsdk): an entry element, a content entry placed in the app's page.
package com.pelvavik.fusionsdk.ads.entry;

public interface EntryElement {
}
