package com.pelvavik.plugin;

import android.os.Build;

/**
 * When run, tells the host's listener that the splash timed out, but only while the activity is
 * neither finishing nor destroyed. Any exception is swallowed.
 */
public class ActivityStateChecker implements Runnable {
    public final OverlayAdBase host;

    public ActivityStateChecker(OverlayAdBase overlayAdBase) {
        this.host = overlayAdBase;
    }

    @Override
    public void run() {
        try {
            if (((AdLoaderBase) this.host).activity != null) {
                boolean isFinishing = ((AdLoaderBase) this.host).activity.isFinishing();
                // isDestroyed() is only available from API 17 on.
                boolean isDestroyed = Build.VERSION.SDK_INT >= 17 ? ((AdLoaderBase) this.host).activity.isDestroyed() : isFinishing;
                if (!isFinishing && !isDestroyed && ((AdListenerHolder) this.host).adObject != null) {
                    ((AdListenerHolder) this.host).adObject.onTimeout();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
