// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): an image of a native ad.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;

    ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
