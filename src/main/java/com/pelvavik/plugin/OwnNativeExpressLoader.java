package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnNativeExpressLoader extends NativeExpressSlotLoader implements NativeSlotListener
        , DownloadCallback {

    public final boolean useCustomContainer;
    public Map<NativeAd, NativeExpressAd> adToExpressMap;

    public OwnNativeExpressLoader(Activity activity, AdConfig config, NativeExpressListener listener) {
        super(activity, config, listener);
        this.useCustomContainer = true;
    }

    public OwnNativeExpressLoader(Activity activity, AdConfig config, NativeExpressListener listener,
                               boolean useCustomContainer) {
        super(activity, config, listener);
        this.useCustomContainer = useCustomContainer;
    }

    @Override
    public void load() {
        int priority = config.priority;
        if (priority == 2) {
            GdtNativeAdLoader ad = new GdtNativeAdLoader(activity, config, null, this);
            ad.downloadListener = this;
            ad.loadSafely();

        } else if (priority == 3) {
            NativeFeedAd ad = new NativeFeedAd(activity, config, null, this);
            ad.downloadListener = this;
            ad.loadSafely();
        } else if (priority == 1) {
            OwnNativeAdLoader ad = new OwnNativeAdLoader(activity, config, this);
            ad.downloadListener = this;
            ad.loadSafely();
        } else if (listener != null) {

            listener.onError(priority, -1003007002, "not support sdk type");
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onError(int platform, int code, String msg) {
        if (listener != null) {
            listener.onError(platform, code, msg);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onInstalled(fileName, appName);
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAd> list) {
        if (adToExpressMap == null) {
            adToExpressMap = new HashMap<>();
        } else {
            adToExpressMap.clear();
        }

        List<NativeExpressAd> result = new ArrayList<>();
        NativeExpressAdImpl ad;
        for (NativeAd nativeAd : list) {
            ad = new NativeExpressAdImpl(nativeAd, config.expireMs);
            adToExpressMap.put(nativeAd, ad);
            result.add(ad);
        }
        if (listener != null) {
            listener.onNativeExpressAdLoad(result);
        }
    }

    @Override
    public void onNativeAdClicked(NativeAd nativeAd, View view) {
        if (listener != null) {
            listener.onAdClicked(adToExpressMap.get(nativeAd), view);
        }
    }

    @Override
    public void onNativeAdShown(NativeAd nativeAd) {
        if (listener != null) {
            listener.onAdShow(adToExpressMap.get(nativeAd));
        }
    }

    public class NativeExpressAdImpl implements NativeExpressAd, AdWebView.WebRenderCallback, Runnable {
        public final NativeAd nativeAd;
        public Handler timeoutHandler;
        public long timeoutMillis;
        public AdWebView webView;

        public ClickableFrameLayout container;

        public NativeExpressAdImpl(NativeAd ad, long timeoutMillis) {
            nativeAd = ad;
            if (timeoutMillis > 0) {
                timeoutHandler = new Handler(Looper.getMainLooper());
                this.timeoutMillis = timeoutMillis;
            }
        }

        // Escapes a value for use inside a single-quoted JavaScript string in an HTML script block
        private String escapeJs(String value) {
            return (value == null ? "" : value)
                    .replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("</", "<\\/");
        }

        public final String buildHtmlSnippet() {
            StringBuilder sb = new StringBuilder("[");
            if (nativeAd.getImageUrls() != null) {
                int len = nativeAd.getImageUrls().size();
                for (int i = 0; i < len; i++) {
                    sb.append("'");
                    sb.append(escapeJs((String) nativeAd.getImageUrls().get(i)));
                    sb.append("'");
                    if (i != len - 1) {
                        sb.append(",");
                    }
                }
            }

            String video = null;
            try {
                video = nativeAd.getVideoUrl();
                if (!TextUtils.isEmpty(video)) {
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }
            } catch (Throwable e) {
            }

            sb.append("]");

            String iconUrls = "['" + escapeJs(nativeAd.getIconUrl()) + "']";

            return "<script>window.nativeAd={video:'" + escapeJs(video) + "'," + "title:'"
                    + escapeJs(nativeAd.getTitle())
                    + "',desc:'" + escapeJs(nativeAd.getDesc()) + "',imageUrls:" + sb.toString()
                    + ",imageUrl:'" + escapeJs(nativeAd.getImageUrl())
                    + "',iconUrl:'" + escapeJs(nativeAd.getIconUrl())
                    + "',iconUrls:" + iconUrls + ","
                    + "width:" + nativeAd.getWidth() + ",height:" + nativeAd.getHeight() + "}"
                    + "</script>";
        }

        @Override
        public void onProgressChanged(int newProgress) {

        }

        @Override
        public void onPageStarted(WebView view, String url) {

        }

        @Override
        public void onPageFinished(WebView webView, String s) {

            try {
                if (webView != null) {
                    webView.loadUrl("javascript:" + "(function(){"
                            + "console.log('wn : '+window.nativeAd)})()");
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onJsMessage(String message) {

        }

        @Override
        public void onLoadError(String des) {

        }

        @Override
        public void destroy() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            try {
                container.removeAllViews();

                webView.removeAllViews();
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
            }
        }

        @Override
        public View getNativeExpressView() {
            return container;
        }

        @Override
        public void onAdClicked() {
            if (container != null) {
                container.performClickSafe();
            }
        }

        @Override
        public void onRenderFail() {

            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }

            if (listener != null) {
                listener.onRenderFail(this);
            }
        }

        @Override
        public void onRenderSuccess() {

            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }

            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        }

        @Override
        public void render() {

            if (timeoutMillis > 0 && timeoutHandler != null) {
                timeoutHandler.postDelayed(this, timeoutMillis);
            }

            try {
                final ViewGroup adView;
                if (useCustomContainer) {

                    AspectRatioFrameLayout ratio = new AspectRatioFrameLayout(activity);
                    ratio.setAspectRatio(config.width, config.height);
                    adView = container = ratio;
                } else {
                    adView = container = new ClickableFrameLayout(activity);
                }
                webView = new AdWebView(activity);
                webView.setRenderListener(this);
                container.addView(webView);
                String html = nativeAd.getHtmlSnippet();
                if (html != null && html.length() > 0) {
                    webView.setClickCallbackType(2);
                } else {

                    webView.setClickCallbackType(1);

                    html = buildHtmlSnippet() + config.adSubType;
                }

                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                // The networks bind into the container's parent, so the ad is registered once the
                // app has put the container on screen.
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    nativeAd.registerViewForInteraction(adView, webView);
                                } catch (Exception e) {
                                    onRenderFail();
                                }
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            } catch (Exception e) {
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                if (listener != null) {
                    listener.onRenderFail(this);
                }
            }
        }

        @Override
        public void run() {

            if (listener != null) {
                listener.onRenderFail(this);
            }
        }
    }
}
