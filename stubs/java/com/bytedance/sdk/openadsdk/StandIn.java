// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): helpers the stand-in classes share (main-looper posts, ad views, a play clock).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

final class StandIn {
    static final long VIDEO_MS = 15000L;
    static final long SPLASH_MS = 5000L;
    static final long APP_BYTES = 4L * 1024 * 1024;

    private StandIn() {
    }

    static String title(AdSlot slot, int index) {
        return "TT ad " + (index + 1) + " for code " + slot.codeId;
    }

    static String description(AdSlot slot, int index) {
        return "Stand-in TT ad " + (index + 1) + " of " + slot.adCount + " for code " + slot.codeId;
    }

    static String imageUrl(AdSlot slot, int index, String kind) {
        return "https://ads.invalid/tt/" + Uri.encode(slot.codeId) + "/" + (index + 1) + "/" + kind
                + "_" + slot.imageWidth + "x" + slot.imageHeight + ".png";
    }

    /**
     * Stand-in for the user's download of the ad's app: the listener hears it active, finished (the app's
     * size, the ad's own file and app names) and installed.
     */
    static void download(TTAppDownloadListener listener, AdSlot slot, int index) {
        if (listener == null) {
            return;
        }
        String fileName = "tt_" + Uri.encode(slot.codeId) + "_" + (index + 1) + ".apk";
        String appName = "TT app " + (index + 1) + " for code " + slot.codeId;
        listener.onDownloadActive(APP_BYTES, APP_BYTES / 2, fileName, appName);
        listener.onDownloadFinished(APP_BYTES, fileName, appName);
        listener.onInstalled(fileName, appName);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static TextView textView(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Runs task (on the main looper) each time view is attached to a window, and onDetach when it leaves one. */
    static void onAttach(final View view, final Runnable task, final Runnable onDetach) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(task);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (onDetach != null) {
                    onDetach.run();
                }
            }
        });
        if (view.isAttachedToWindow()) {
            post(task);
        }
    }

    /** Counts a fixed length on the main looper while it runs, and then calls onEnd once. */
    static final class Clock {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long length;
        private final Runnable end;
        private long left;
        private long since = -1;
        private boolean begun;
        private boolean ended;

        Clock(long length, final Runnable onEnd) {
            this.length = length;
            this.left = length;
            this.end = new Runnable() {
                @Override
                public void run() {
                    since = -1;
                    left = 0;
                    ended = true;
                    onEnd.run();
                }
            };
        }

        /** Starts or resumes; false when it is running or has ended. */
        boolean play() {
            if (ended || since >= 0) {
                return false;
            }
            begun = true;
            since = SystemClock.uptimeMillis();
            handler.postDelayed(end, left);
            return true;
        }

        /** Pauses; false when it was not running. */
        boolean pause() {
            if (since < 0) {
                return false;
            }
            handler.removeCallbacks(end);
            left -= SystemClock.uptimeMillis() - since;
            since = -1;
            return true;
        }

        boolean started() {
            return begun;
        }

        boolean ended() {
            return ended;
        }

        long played() {
            return length - left + (since >= 0 ? SystemClock.uptimeMillis() - since : 0);
        }
    }
}
