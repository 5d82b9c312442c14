/*
 * Keeps one lazily opened disk LRU cache and uses it to turn a URL into a local file, downloading
 * the URL on a miss. getCachedFile calls initCache on every lookup, so no separate setup call is
 * needed. Failures are swallowed and show up as a null file.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;

/**
 * 磁盘缓存
 */
@Deprecated
public class ImageDiskCache {
    /**
     * volatile so the double-checked null test in initCache sees a fully opened cache when another
     * thread created it.
     */
    public static volatile DiskLruCache diskCache;

    public static void initCache(Context context) {
        try {
            if (context != null) {
                if (diskCache == null) {
                    synchronized (ImageDiskCache.class) {
                        if (diskCache == null) {
                            try {
                                int stage = AdSdkHelper.getStorageState(context);
                                // A non-negative storage state picks the external files directory,
                                // otherwise the private app directory; either way the cache lives
                                // in adx/cache. It holds one value per entry at version 0 and is
                                // capped at 10 MiB (10485760 bytes). If opening throws, diskCache
                                // stays null and the next call tries again.
                                diskCache = DiskLruCache.open(stage >= 0 ? new File(context.getExternalFilesDir("adx"), "cache") : new File(context.getDir("adx", Context.MODE_PRIVATE), "cache"), 0, 1, 10 * 1024 * 1024);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static File getCachedFile(Context context, String url) {
        File file = null;
        DiskLruCache.Snapshot entry = null;
        try {
            initCache(context);
            if (diskCache != null) {
                final DiskLruCache cache = diskCache;
                // Entries are keyed by AdSdkHelper.md5 of the URL, not by the URL itself.
                final String key = AdSdkHelper.md5(url);
                entry = cache.get(key);
                // On a miss, HttpRequest output for the URL is written as value 0, committed
                // and flushed, then read back.
                if (entry == null) {
                    HttpRequest request = null;
                    DiskLruCache.Editor editor = null;
                    OutputStream out = null;
                    try {
                        request = HttpRequest.create(url);
                        if (request.isSuccessful()) {
                            editor = cache.edit(key);
                            out = editor.newOutputStream(0);
                            request.writeTo(out);
                            editor.commit();
                            cache.flush();
                            entry = cache.get(key);
                        } else {
                            // An unsuccessful request writes nothing, so file stays null and the
                            // next call for this URL downloads again.
                            request.getStatusCode();
                        }
                    } catch (Exception ignored) {
                        // A failed write closes its file and aborts the edit, so a later call can
                        // edit the entry again.
                        try {
                            if (out != null) out.close();
                            if (editor != null) editor.abortUnlessCommitted();
                        } catch (Exception e) {
                        }
                    } finally {
                        // The request is closed whether the download succeeded, failed or threw.
                        if (request != null) {
                            request.close();
                        }
                    }
                }
                if (entry != null) {
                    file = entry.getFile(0);
                }
            }
        } catch (Exception ignored) {
        }
        return file;
    }
}
