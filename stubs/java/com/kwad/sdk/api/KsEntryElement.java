// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an entry element, a content entry for a position id.
package com.kwad.sdk.api;

public class KsEntryElement {
    KsEntryElement() {
    }
}
