package com.pelvavik.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread handler that ActionMessageReceiver queues task messages on.
 */
public class TaskDispatcher {
    public static TaskDispatcher instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
}
