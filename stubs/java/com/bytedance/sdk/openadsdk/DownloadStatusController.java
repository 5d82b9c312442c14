// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the pause/resume switch of an ad's app download.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();
}
