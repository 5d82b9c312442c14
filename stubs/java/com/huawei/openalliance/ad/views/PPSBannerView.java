// Stand-in for the Huawei ad SDK (com.huawei.openalliance.ad): the banner view.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/**
 * loadAd puts a TextView with the ad's text, of the banner size, into this view and answers
 * onAdLoaded, or onAdFailedToLoad(1) for an empty ad id. onAdShowed follows once the view is
 * attached to a window; while it stays attached, a new ad is loaded every refresh interval. A click
 * reports onAdClick; a long click is the close button: the ad is removed and onAdClosed follows.
 */
public class PPSBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private long refreshSeconds;
    private BannerAdListener listener;
    private int loads;
    private TextView adView;
    private boolean shown;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerRefresh(long refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub loadAd sends no ad request and builds a numbered text ad on the main thread,
     * whereas the Huawei SDK fetches each banner from its ad server, so only an empty ad id can
     * make a load fail here.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailedToLoad(1);
                    return;
                }
                loads++;
                removeAllViews();
                adView = new TextView(getContext());
                adView.setText("Huawei banner ad " + loads + " for " + adId);
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                adView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        close();
                        return true;
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                addView(adView, new LayoutParams((int) (bannerSize.getWidth() * density), (int) (bannerSize.getHeight() * density)));
                shown = false;
                listener.onAdLoaded();
                if (isAttachedToWindow()) {
                    show();
                }
            }
        });
    }

    private void show() {
        if (shown || adView == null || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShowed();
        if (refreshSeconds > 0) {
            handler.postDelayed(refresh, refreshSeconds * 1000);
        }
    }

    private void close() {
        if (adView == null) {
            return;
        }
        handler.removeCallbacks(refresh);
        removeView(adView);
        adView = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            show();
        } else if (adView != null && refreshSeconds > 0) {
            handler.postDelayed(refresh, refreshSeconds * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(refresh);
    }
}
