// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): helpers the stand-in classes share (main-looper posts, ad views, a play clock).
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

final class StandIn {
    static final long VIDEO_MS = 15000L;
    static final long SPLASH_MS = 5000L;

    private StandIn() {
    }

    static String title(KsScene scene, int index) {
        return "KS ad " + (index + 1) + " for pos " + scene.posId;
    }

    static String description(KsScene scene, int index) {
        return "Stand-in KS ad " + (index + 1) + " of " + scene.adNum + " for pos " + scene.posId;
    }

    static String imageUrl(KsScene scene, int index, String kind) {
        return "https://ads.invalid/ks/" + scene.posId + "/" + (index + 1) + "/" + kind + ".png";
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
