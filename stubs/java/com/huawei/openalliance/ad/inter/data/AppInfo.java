// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the app an app-download ad offers.
package com.huawei.openalliance.ad.inter.data;

public class AppInfo {
    private final String packageName;
    private final String downloadUrl;
    private final long fileSize;

    AppInfo(String packageName, String downloadUrl, long fileSize) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }
}
