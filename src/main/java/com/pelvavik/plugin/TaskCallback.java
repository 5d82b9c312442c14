/*
 * Callbacks that report a download by URL: finished, finished at a Uri, or failed.
 */
package com.pelvavik.plugin;

import android.net.Uri;

public interface TaskCallback {


    void onDownloaded(String url);

    void onDownloadedTo(String url, Uri uri);

    void onFailed(String url);
}
