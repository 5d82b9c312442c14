/*
 * Keeps one DownloadTask per slot id in a process-wide singleton. getOrCreate returns the stored
 * task or creates and stores a new one. cleanExpired, limited to one run per ten minutes, releases
 * and removes tasks older than 18 minutes.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskCache {
    public static volatile DownloadTaskCache instance;
    public ConcurrentHashMap<String, DownloadTask> entries = new ConcurrentHashMap<>();

    public static DownloadTaskCache getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DownloadTaskCache.class) {
                if (instance == null) {
                    instance = new DownloadTaskCache();
                }
            }
        }
        return instance;
    }

    public final void initEntries() {
        if (entries == null) {
            entries = new ConcurrentHashMap<>();
        }
    }

    /**
     * -1 means cleanup has never run, so the first cleanExpired always scans.
     */
    public long lastCleanupTime = -1;

    public void cleanExpired() {
        try {
            // run at most once every 10 minutes
            if (lastCleanupTime != -1) {
                long elapsed = System.currentTimeMillis() - lastCleanupTime;
                // E.g. with the last run at t, a call at t+600000 returns and a call at t+600001
                // scans.
                if (elapsed <= 600000) {
                    return;
                }
            }
            // Stamped before scanning, so an empty map or a failed scan still counts as a run.
            lastCleanupTime = System.currentTimeMillis();

            initEntries();
            if (entries.size() == 0) {
                return;
            }

            Iterator<Map.Entry<String, DownloadTask>> it = entries.entrySet().iterator();
            boolean removed = false;
            while (it.hasNext()) {
                Map.Entry<String, DownloadTask> entry = it.next();
                if (!TextUtils.isEmpty(entry.getKey())) {
                    DownloadTask task = entry.getValue();
                    if (task != null) {
                        // 1080000 ms of currentTimeMillis is 18 minutes; entries with an empty key
                        // are left alone.
                        if ((System.currentTimeMillis() - task.createTime) > 1080000) {
                            task.release();
                            it.remove();
                            removed = true;
                        }
                    } else {
                        it.remove();
                    }
                }
            }

            if (removed) {
                entries.size();
                for (String key : entries.keySet()) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    public DownloadTask getOrCreate(Context context, String slotId) {
        initEntries();
        DownloadTask task = null;
        if (entries != null) {
            // ConcurrentHashMap rejects null keys, so a null slotId throws here. An entry removed
            // between containsKey and get, e.g. by cleanExpired on another thread, gives null and
            // is replaced with a new task.
            if (entries.containsKey(slotId)) {
                task = entries.get(slotId);
                if (task == null) {
                    task = new DownloadTask(context);
                    entries.put(slotId, task);
                }
            } else {
                task = new DownloadTask(context);
                entries.put(slotId, task);
            }
        }
        return task;
    }
}
