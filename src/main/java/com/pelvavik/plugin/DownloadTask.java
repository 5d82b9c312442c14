/*
 * Drives one APK download through a status value. In startDownload, status 0 or any value outside
 * 1 to 3 enqueues a download through AdSdkHelper and registers a DownloadReceiver. Status 1 shows
 * an in-progress toast, status 2 installs the file or restarts if the file is gone, and status 3
 * launches the installed package. The receiver calls back through TaskCallback: onDownloadedTo
 * sets status 2, installs, notifies the listener, and removes this URL's entry from
 * DownloadTaskCache and releases it. onFailed resets to status 0 and unregisters the receiver.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTask implements TaskCallback {
    /**
     * Receives forwarded onDownloaded, onDownloadedTo and onFailed calls; release sets it to null.
     */
    public TaskCallback listener;
    public String appName;
    public String fileName;
    /**
     * Stays -1 until a download is enqueued; only a positive id is treated as a successful
     * enqueue.
     */
    public long downloadId;
    public String savePath;
    public String url;
    /**
     * A weak reference, so holding the target here does not keep it alive.
     */
    public WeakReference<Object> holder;
    public long createTime;
    public Context context;
    public DownloadReceiver downloader;
    /**
     * 0 idle or failed, 1 downloading, 2 downloaded; nothing in this class sets 3, the launch
     * state.
     */
    public int status;
    public String checkType;

    /**
     * Only the application context is kept, so no Activity is retained. A null context leaves the
     * field null, and startDownload then does nothing.
     */
    public DownloadTask(Context context) {
        this.status = 0;
        this.downloadId = -1L;
        this.createTime = System.currentTimeMillis();
        this.checkType = "ADLER";
        if(context != null) {
            this.context = context.getApplicationContext();
        }

    }

    /**
     * A null config leaves the previous names and path unchanged.
     */
    public void setConfig(DownloadConfig config) {
        if(config != null) {
            this.appName = config.appName;
            this.savePath = config.savePath;
            this.fileName = config.fileName;
        }

    }

    @Override
    public void onFailed(String appName) {
        // Returning to status 0 lets the next startDownload call enqueue a fresh download.
        this.status = 0;
        if(this.downloader != null) {
            this.downloader.unregister(this.context);
            this.downloader = null;
        }

        if(this.listener != null) {
            this.listener.onFailed(appName);
        }

    }

    public void startDownload(String downloadUrl) {
        Context appContext;
        try {
            this.url = downloadUrl;
            if(this.context != null && !TextUtils.isEmpty(downloadUrl)) {
                if(this.status != 1 && this.status != 2 && this.status != 3) {
                    this.downloadId = AdSdkHelper.downloadApk(this.context, downloadUrl, this.fileName,
                        this.appName);
                    // A non-positive id means the enqueue failed: status stays as it was, no
                    // receiver is registered, and the listener is not called.
                    if(this.downloadId > 0L) {
                        // An existing receiver is reused and given the new id rather than
                        // registered a second time.
                        if(this.downloader == null) {
                            DownloadReceiver receiver = new DownloadReceiver(this.downloadId, this.appName, this);
                            this.downloader = receiver;
                            DownloadReceiver currentReceiver = this.downloader;
                            appContext = this.context;
                            currentReceiver.register(appContext);
                        }

                        if(this.downloader != null) {
                            this.downloader.downloadId = this.downloadId;
                        }

                        if(this.listener != null) {
                            // onDownloaded fires when the download is enqueued, not when it
                            // finishes; completion arrives later through onDownloadedTo.
                            this.listener.onDownloaded(this.appName);
                        }

                        appContext = this.context;
                        Toast.makeText(appContext, "开始下载", Toast.LENGTH_LONG).show();
                        this.status = 1;
                    }
                } else if(this.context != null) {
                    Context installContext;
                    switch (this.status){
                        case 1:
                            Context toastContext = this.context;
                            Toast.makeText(toastContext, "正在下载", Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            Context queryContext = this.context;
                            long queryId = this.downloadId;
                            Uri downloadUri = AdSdkHelper.getDownloadUri(queryContext, queryId);
                            // If the finished download can no longer be found, the status is reset
                            // to 0 and the method recurses once; with status 0 the recursion takes
                            // the enqueue branch, so it cannot loop.
                            if(downloadUri == null) {
                                this.status = 0;
                                String retryUrl = this.url;
                                this.startDownload(retryUrl);
                            } else {
                                installContext = this.context;
                                AdSdkHelper.installApk(installContext, downloadUri);
                            }
                            break;
                        case 3:
                            installContext = this.context;
                            long finishedId = this.downloadId;
                            // If the file lookup fails or has no path, launchApp receives a null
                            // package name.
                            String packageName = null;

                            try {
                                Uri fileUri = AdSdkHelper.getDownloadedUri(installContext, finishedId);
                                if(fileUri != null && fileUri.getPath() != null) {
                                    String path = fileUri.getPath();
                                    packageName = AdSdkHelper.getApkPackageName(installContext, path);
                                }
                            } catch (Exception e) {
                                // package name stays unknown
                            }

                            Context launchContext = this.context;
                            AdSdkHelper.launchApp(launchContext, packageName);
                            break;
                    }

                }
            }
        } catch (Exception e) {
            // ignored
        }

    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    public void setHolder(Object target) {
        if(target == null) {
            this.holder = null;
        } else {
            this.holder = new WeakReference<>(target);
        }

    }

    @Override
    public void onDownloaded(String name) {

    }

    @Override
    public void onDownloadedTo(String name, Uri uri) {
        // Status 2 makes a later startDownload install the file instead of downloading it again.
        this.status = 2;
        AdSdkHelper.installApk(this.context, uri);
        if(this.listener != null) {
            this.listener.onDownloadedTo(name, uri);
        }

        DownloadTaskCache cache = DownloadTaskCache.getInstance();
        String taskUrl = this.url;
        // initEntries runs before entries is read, so the map is prepared before the lookup.
        cache.initEntries();
        if(!TextUtils.isEmpty(taskUrl)) {
            ConcurrentHashMap<String, DownloadTask> entries = cache.entries;
            if(entries != null && entries.containsKey(taskUrl)) {
                // Whichever task is cached under this URL is removed and released, which
                // unregisters its receiver and drops its listener and holder.
                DownloadTask task = cache.entries.remove(taskUrl);
                if(task != null) {
                    task.release();
                }
            }
        }

    }

    public void release() {
        // If unregister throws, the catch skips the assignments below, so the fields keep their
        // values.
        try {
            if(this.downloader != null) {
                DownloadReceiver receiver = this.downloader;
                Context appContext = this.context;
                receiver.unregister(appContext);
            }

            this.downloader = null;
            this.listener = null;
            this.holder = null;
        } catch (Exception e) {
            // ignored
        }

    }

    public static class DownloadConfig {
        public String savePath;
        public String fileName;
        public String appName;
    }
}
