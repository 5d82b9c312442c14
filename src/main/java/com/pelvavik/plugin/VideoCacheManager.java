/*
 * Keeps one disk LRU cache per integer type in a static map and uses it to store downloaded files,
 * keyed by the MD5 of their URL. preload creates the cache for a type on demand. fetchFile returns
 * a cached file or downloads it into the cache, while getFile only looks one up. downloadAsync
 * runs fetchFile on a background task and then resumes a video player.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

// 视频缓存管理
public class VideoCacheManager {
    /**
     * Shared by all callers; createCache adds entries, at most once per type.
     */
    public static ConcurrentHashMap<Integer, DiskLruCache> caches = new ConcurrentHashMap<>();

    public static void preload(Context context, int type) {
        if (context != null) {
            if (caches != null && caches.get(type) != null)
                return;

            // Only type 1 has a cache definition: 100 MB under "cache"/"video". For any other type
            // no cache is created, so fetchFile and getFile return null.
            switch (type) {
                case 1: {
                    createCache(context, type, "cache", "video", 100);
                    break;
                }
            }
        }
    }

    public static void createCache(Context context, int type, String pathName, String keyName, int cacheSize) {
        try {
            if (context == null)
                return;

            // Checked again inside the lock below, so two threads creating the same type at once
            // open the cache only once.
            if (caches != null) {
                if (caches.get(type) != null)
                    return;
            }

            synchronized (VideoCacheManager.class) {
                if (caches != null) {
                    if (caches.get(type) != null)
                        return;
                }

                // size in megabytes
                int size = cacheSize <= 0 ? 10 : cacheSize;
                // The size is in megabytes: cacheSize 100 gives a 104,857,600-byte cache, and zero
                // or a negative value gives 10 MB. A non-negative storage state places the
                // directory under the app's external files dir; otherwise it goes under a private
                // app dir.
                int storageState = AdSdkHelper.getStorageState(context);
                File cacheDir;
                if (storageState >= 0)
                    cacheDir = new File(context.getExternalFilesDir(pathName), keyName);
                else
                    cacheDir = new File(context.getDir(pathName, Context.MODE_PRIVATE), keyName);
                // initialize the cache
                DiskLruCache mDiskLruCache = DiskLruCache.open(
                        cacheDir,
                        0,
                        1,
                        1024 * 1024 * size);

                // Stored only after open succeeds. If open throws, nothing is stored and a later
                // call tries again. The cache holds one value per entry, which is why reads and
                // writes use index 0.
                caches.put(type, mDiskLruCache);
            }
        } catch (Exception ignored) {
        }
    }

    public static void downloadAsync(Context context, int type, String url, CacheCallback<File> callback, int timeout) {
        // Arguments travel in execute order (context, type, url, callback, timeout), matching
        // params[0] to params[4].
        new AsyncTask<Object, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Object... params) {
                CacheCallback<File> callback = null;
                try {
                    callback = (CacheCallback<File>) params[3];

                    return new Object[]{fetchFile((Context) params[0], (int) params[1], (String) params[2], (int) params[4]), callback};
                } catch (Exception e) {
                    return new Object[]{null, callback};
                }
            }

            @Override
            protected void onPostExecute(Object[] params) {
                try {
                    if (params != null) {
                        File file = (File) params[0];
                        CacheCallback<File> callback = (CacheCallback<File>) params[1];
                        if (callback != null) {
                            // stop the player's timeout and start playback if not yet started
                            VideoPlayer.PlayerCallback playerCallback = (VideoPlayer.PlayerCallback) callback;
                            playerCallback.outer.timeoutHandler.removeCallbacksAndMessages(null);
                            if (!playerCallback.outer.ready)
                                playerCallback.outer.startPlayback();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.execute(context, type, url, callback, timeout);
    }

    public static File fetchFile(Context context, int type, String url, int timeout) {
        File file = null;
        try {
            preload(context, type);
            DiskLruCache cache = null;
            if (caches != null)
                cache = caches.get(type);
            // The URL's MD5 is the cache key, so the same URL always maps to the same entry.
            String key = AdSdkHelper.md5(url);
            DiskLruCache.Snapshot entry = cache.get(key);
            if (entry != null) {
            } else {
                HttpRequest request = null;
                DiskLruCache.Editor editor = null;
                OutputStream out = null;

                try {
                    request = HttpRequestFactory.createRequest(url);
                    // The same timeout value is used for connecting and for reading.
                    request.getConnection().setConnectTimeout(timeout);
                    request.getConnection().setReadTimeout(timeout);
                    // Only a successful response is stored; otherwise nothing is written and the
                    // method returns null.
                    if (request.isSuccessful()) {
                        // download
                        editor = cache.edit(key);
                        out = editor.newOutputStream(0);
                        request.writeTo(out);
                        // Commit and flush persist the entry before it is read back as a snapshot
                        // to get its file.
                        editor.commit();
                        cache.flush();
                        entry = cache.get(key);
                    } else
                        Integer.valueOf(request.getStatusCode());
                } catch (Exception e) {
                    // A failed write closes its file and aborts the edit, so a later call can edit
                    // the entry again.
                    try {
                        if (out != null)
                            out.close();
                        if (editor != null)
                            editor.abortUnlessCommitted();
                    } catch (Exception e2) {
                    }
                } finally {
                    if (request != null)
                        request.close();
                }
            }

            if (entry != null)
                file = entry.getFile(0);
        } catch (Exception e) {
        }

        return file;
    }

    public static File getFile(Context context, int type, String url) {
        File file = null;
        try {
            preload(context, type);
            DiskLruCache cache = null;
            if (caches != null)
                cache = caches.get(type);
            String key = AdSdkHelper.md5(url);
            // Lookup only: nothing is downloaded, so an uncached URL returns null.
            DiskLruCache.Snapshot entry = cache.get(key);
            if (entry != null) {
                file = entry.getFile(0);
            }
        } catch (Exception e) {
        }

        return file;
    }
}
