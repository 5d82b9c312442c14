/*
 * Runs VideoCacheManager.fetchFile off the main thread with params Context, Integer, String;
 * exceptions are swallowed, result always null.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.AsyncTask;

public class VideoPrefetchTask extends AsyncTask {
    @Override
    public Object doInBackground(Object[] params) {
        try {
            VideoCacheManager.fetchFile((Context)params[0], ((Integer)params[1]).intValue(), (String)params[2], 8000);
        } catch (Exception e) {

        }
        return null;
    }
}
