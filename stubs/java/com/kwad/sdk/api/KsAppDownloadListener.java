// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the app-download listener of an ad (the stand-in native ad's download() calls it).
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
