/*
 * Throttles per-slot checks of a cached ad file. download records when each slot last got through,
 * returns early for a slot seen within the last ten minutes, and otherwise hands the context,
 * config and index to an AsyncTask on a shared cached thread pool. That AsyncTask looks up the
 * cached file for the slot's URL and deletes it when its MD5 differs from the expected one. The
 * pool and the time map are static and shared by every call.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdResourceDownloader {

    /**
     * Reused by every call, and recreated in download if it is ever null.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Maps slotId to the wall-clock millis of its last accepted request; a missing or non-positive
     * entry counts as never requested.
     */
    public static SparseArray<Long> lastRequestTimes = new SparseArray<>();

    public static void download(final Context context, final AdSlotConfig config,final int index) {
        try {
            int slotId = config.slotId;
            Long lastTime = lastRequestTimes.get(slotId);
            if (lastTime != null && lastTime > 0) {
                // 600000 ms is ten minutes. A call 300000 ms after the last accepted one returns
                // here without updating the time, so the window counts from the last accepted
                // call, not the last attempt.
                if (System.currentTimeMillis()-lastTime < 600000){
                    return;
                }else{
                    lastRequestTimes.put(slotId,System.currentTimeMillis());
                }
            } else {
                lastRequestTimes.put(slotId,System.currentTimeMillis());
            }
            if (threadPool == null) {
                threadPool = Executors.newCachedThreadPool();
            }
            // The params are read back in doInBackground by position, so their order here must
            // match the casts there.
            new AsyncTask<Object, Void, Object>() {
                @Override
                public Object doInBackground(Object... params) {
                    try {
                        Context context = (Context) params[0];
                        AdSlotConfig config = (AdSlotConfig) params[1];
                        int downloadState = (int) params[2];
                        int slotId = config.slotId;
                        // In this path config.extra is the resource URL and config.title the
                        // expected MD5 digest.
                        String url = config.extra;
                        String fileMD5 = config.title;
                        File cacheFile = AdSdkHelper.getCachedFile(context, url, fileMD5);
                        // drop a cached file whose checksum does not match
                        if (!fileMD5.equals(AdSdkHelper.fileMd5(cacheFile))) {
                            if (cacheFile != null) {
                                cacheFile.delete();
                            }
                        }
                    } catch (Exception unused) {
                    }
                    return null;
                }
            }.executeOnExecutor(threadPool, context, config,index);
        } catch (Exception unused) {
        }
    }
}
