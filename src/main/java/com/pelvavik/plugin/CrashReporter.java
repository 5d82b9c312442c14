package com.pelvavik.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Reports an uncaught exception to the server as a crash message, then hands it on to the handler
 * that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final CrashReporter instance = new CrashReporter();
    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashReporter getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        // Installed once; again only when another handler has taken its place since.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            context = application.getApplicationContext();
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Sent on the dying thread itself, so that the message leaves before the process ends.
            new CollapseMsgRequest(context, null, Log.getStackTraceString(throwable)).execute();
        } catch (Throwable ignored) {
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
