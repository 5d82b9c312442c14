package com.pelvavik.plugin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

/**
 * Hears the DownloadManager's completion of downloadId and tells the task: onDownloadedTo with
 * the file's install Uri, or onFailed when the download did not succeed.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public long downloadId;
    public final String appName;
    public final TaskCallback callback;

    public DownloadReceiver(long downloadId, String appName, TaskCallback callback) {
        this.downloadId = downloadId;
        this.appName = appName;
        this.callback = callback;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion is broadcast by the system's download provider, another app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (id != downloadId || callback == null) {
            return;
        }
        // Null unless the download succeeded and its file exists.
        Uri uri = AdSdkHelper.getDownloadUri(context, id);
        if (uri != null) {
            callback.onDownloadedTo(appName, uri);
        } else {
            callback.onFailed(appName);
        }
    }
}
