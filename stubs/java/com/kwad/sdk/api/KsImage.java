// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an image of an ad.
package com.kwad.sdk.api;

import android.text.TextUtils;

public class KsImage {
    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
