// Stand-in for the GDT ad SDK (com.qq.e): the splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

/**
 * fetchAdOnly answers onADLoaded, or onNoAD for an empty placement id. showAd puts a TextView with
 * the ad's text into the container and counts down from SHOW_MS, one onADTick a second, then
 * dismisses. The splash is an app-download ad: a click asks the confirm listener, if one is set,
 * and reports onADClicked only on its confirm. A long click is the skip button: it dismisses at
 * once.
 */
public class SplashAD {
    static final long SHOW_MS = 5000;
    static final long VALID_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final View container;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadConfirmListener confirmListener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, posId, listener, fetchDelay);
    }

    public SplashAD(Activity activity, View container, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty placement id"));
                } else {
                    listener.onADLoaded(System.currentTimeMillis() + VALID_MS);
                }
            }
        });
    }

    /**
     * Shows into the given container, or into the one given to the constructor when it is null.
     */
    public void showAd(ViewGroup adContainer) {
        if (adContainer == null && container instanceof ViewGroup) {
            adContainer = (ViewGroup) container;
        }
        if (TextUtils.isEmpty(posId) || adContainer == null) {
            final String msg = adContainer == null ? "no container" : "empty placement id";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4001, msg));
                }
            });
            return;
        }
        TextView view = new TextView(adContainer.getContext());
        view.setText("GDT splash ad for " + posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                return true;
            }
        });
        adContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
        tick(SHOW_MS);
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }

    private void click() {
        if (confirmListener == null) {
            listener.onADClicked();
            return;
        }
        confirmListener.onDownloadConfirm(activity, 0, "https://gdt.invalid/app/" + posId, new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                listener.onADClicked();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
