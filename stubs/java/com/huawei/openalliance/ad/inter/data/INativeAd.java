// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): one loaded native ad.
package com.huawei.openalliance.ad.inter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-download image ad (creative type 1) built from its ad id.
 */
public class INativeAd {
    private final String adId;

    public INativeAd(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return "Huawei native ad for " + adId;
    }

    public String getDescription() {
        return "Native ad for ad id " + adId;
    }

    public ImageInfo getIcon() {
        return new ImageInfo("https://huawei.invalid/" + adId + "/icon.png");
    }

    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        list.add(new ImageInfo("https://huawei.invalid/" + adId + "/0.jpg"));
        return list;
    }

    public boolean isVideoAd() {
        return false;
    }

    public int getCreativeType() {
        return 1;
    }

    public AppInfo getAppInfo() {
        return new AppInfo("app." + adId, "https://huawei.invalid/" + adId + "/app.apk", 1 << 20);
    }
}
