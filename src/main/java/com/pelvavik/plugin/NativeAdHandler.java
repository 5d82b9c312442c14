/*
 * Turns a loaded native ad into a web-rendered notice card. The constructor builds the loader with
 * this object as its slot listener and records a non-empty token; load() starts loading, and
 * onNativeAdLoad wraps the first ad in a NativeAdRenderer stored as noticeAd and starts its
 * render. The renderer posts itself on a main-thread Handler as the timeout and writes the ad into
 * a web page inside an aspect-ratio container. It reports build errors as -1, timeouts as -2 and
 * render errors as -3, each with adState 1; success, clicks and shows are checked against the
 * NoticeAdLoader's current group and slot before they count.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.notice.NoticeAd;
import com.pelvavik.fusionsdk.ads.notice.NoticeAdListener;

import java.util.List;
import java.util.Locale;

/**
 * Loads native ads through OwnNativeAdLoader and renders the first one in an AdWebView. Render and
 * click results go back through the listener, which these paths cast to
 * NoticeAdLoader.NoticeAdAttempt, so a listener of any other type fails the cast.
 */
public class NativeAdHandler extends NoticeAdBase implements NativeSlotListener {

    public OwnNativeAdLoader nativeRender;
    public NoticeAd noticeAd;

    public NativeAdHandler(Activity activity, AdConfig adConfig, AdAttemptListener listener) {
        super(activity, adConfig, listener);
        nativeRender = new OwnNativeAdLoader(activity, adConfig, this);
        String token = adConfig.token;
        // A null or empty token leaves the device token untouched.
        if (!TextUtils.isEmpty(token)) {
            DeviceInfoManager.setDeviceToken(token, true);
        }
    }

    public static AdConfig getAdSlot(NativeAdHandler handler) {
        return handler.config;
    }

    /**
     * These listener accessors all return the same listener field; the renderer uses them only for
     * the null check before reading the field itself.
     */
    public static CommonListener getListenerForRenderSuccess(NativeAdHandler handler) {
        return handler.listener;
    }

    public static CommonListener getListenerForRenderFail(NativeAdHandler handler) {
        return handler.listener;
    }

    public static Activity getActivity(NativeAdHandler handler) {
        return handler.activity;
    }

    public static CommonListener getListenerForBuildError(NativeAdHandler handler) {
        return handler.listener;
    }

    public static CommonListener getListenerForTimeout(NativeAdHandler handler) {
        return handler.listener;
    }

    @Override
    public void load() {
        nativeRender.load();
    }

    @Override
    public void destroy() {
        // Before any ad has loaded noticeAd is null and nothing is destroyed.
        if (noticeAd != null) {
            noticeAd.destroy();
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAd> ads) {
        // A null or empty list is ignored without reporting anything, and only the first ad is
        // rendered.
        if (ads != null && !ads.isEmpty()) {
            NativeAd nativeAd = ads.get(0);
            // The config's expireMs becomes the renderer's timeout.
            noticeAd = new NativeAdRenderer(nativeAd, config.expireMs);
            ((NativeAdRenderer) noticeAd).triggerRender();
        }
    }

    @Override
    public void onNativeAdClicked(NativeAd ad, View adView) {
        CommonListener delegateListener = this.listener;
        if (delegateListener != null) {
            NoticeAdLoader.NoticeAdAttempt attempt = (NoticeAdLoader.NoticeAdAttempt) delegateListener;
            NoticeAdLoader controller = attempt.outer;
            // Events from an attempt of an older request, whose groupIndex no longer matches, are
            // dropped; event 3000 goes out for the current request, and the app listener hears
            // only the attempt for the current slot.
            if (attempt.groupIndex == controller.groupIndex) {
                AdSdkHelper.sendEvent(controller.activity, 3000, attempt.adInfo);
                NoticeAdListener adListener = controller.listener;
                if (adListener != null && attempt.adIndex == controller.currentSlot) {
                    adListener.onAdClicked();
                }
            }
        }

    }

    @Override
    public void onNativeAdShown(NativeAd ad) {
        CommonListener delegateListener = this.listener;
        if (delegateListener != null) {
            NoticeAdLoader.NoticeAdAttempt attempt = (NoticeAdLoader.NoticeAdAttempt) delegateListener;
            NoticeAdLoader controller = attempt.outer;
            if (attempt.groupIndex == controller.groupIndex) {
                // Same gating as for clicks, with event 2000 for a show.
                AdSdkHelper.sendEvent(controller.activity, 2000, attempt.adInfo);
                NoticeAdListener adListener = controller.listener;
                if (adListener != null && attempt.adIndex == controller.currentSlot) {
                    adListener.onAdShow();
                }
            }
        }

    }

    @Override
    public void onError(int adState, int errorCode, String error) {
        // Load errors pass through unchanged, with the listener cast to AdAttemptListener.
        CommonListener delegateListener = this.listener;
        if (delegateListener != null) {
            ((AdAttemptListener)delegateListener).onError(adState, errorCode, error);
        }

    }

    public class NativeAdRenderer implements Runnable, NoticeAdExtension, AdWebView.WebRenderCallback {

        public NativeAd nativeAd;
        public Handler handler;
        public AdWebView webView;
        public NoticeCard adapter;
        public ClickableFrameLayout container;
        public long timeoutMillis;

        public NativeAdRenderer(NativeAd ad, long timeoutMillis) {
            // The main looper makes run(), the timeout, fire on the main thread.
            this.handler = new Handler(Looper.getMainLooper());
            this.nativeAd = ad;
            this.timeoutMillis = timeoutMillis;
        }

        private void triggerRender() {
            long timeMillis = this.timeoutMillis;
            // Only a positive expireMs arms the timeout; zero or less renders with none.
            if (timeMillis > 0L && this.handler != null) {
                this.handler.postDelayed(this, timeMillis);
            }

            try {
                int width = NativeAdHandler.getAdSlot(NativeAdHandler.this).width;
                int height = NativeAdHandler.this.config.height;
                // If either dimension is zero the container uses a 375:90 ratio.
                if (width == 0 || height == 0) {
                    width = 375;
                    height = 90;
                }

                AspectRatioFrameLayout containerLayout = new AspectRatioFrameLayout(NativeAdHandler.this.activity);
                containerLayout.setAspectRatio(width, height);
                this.container = containerLayout;
                this.webView = new AdWebView(NativeAdHandler.this.activity);
                this.webView.setRenderListener(this);
                this.container.addView(this.webView);
                String snippet = this.nativeAd.getHtmlSnippet();
                if (snippet != null && snippet.length() > 0) {
                    // Click callback type 2 marks a page that is the ad's own snippet, type 1 a
                    // page built from the template.
                    this.webView.setClickCallbackType(2);
                } else {
                    // Without a snippet the ad data is injected as a script in front of the template
                    this.webView.setClickCallbackType(1);
                    String tpl = NativeAdHandler.this.config.adSubType;
                    String html = this.buildScriptHtml();
                    // The script comes first, so the page reads
                    // <script>window.nativeAd={...}</script> followed by the template text from
                    // adSubType.
                    snippet = html + tpl;
                }

                this.webView.loadDataWithBaseURL(null, snippet, "text/html", "UTF-8", null);
                // Colour 0 is transparent, so the container shows through the page.
                this.webView.setBackgroundColor(0);
                this.nativeAd.registerViewForInteraction(this.container, this.webView);
            } catch (Exception e) {
                if (this.handler != null) {
                    // Cancels the pending timeout so a build error is not followed by a -2 timeout
                    // error.
                    this.handler.removeCallbacksAndMessages(null);
                }

                if (NativeAdHandler.getListenerForBuildError(NativeAdHandler.this) != null) {
                    ((CommonListener)NativeAdHandler.this.listener).onError(1, -1, "build error");
                }
            }
        }

        @Override
        public NoticeCard getNoticeView() {
            // Created once and cached; it wraps the container from triggerRender and uses the
            // application context.
            if (this.adapter == null) {
                this.adapter = new CardAdHolder(NativeAdHandler.getActivity(NativeAdHandler.this).getApplicationContext(), NativeAdHandler.this.config, this.getContainerView());
            }

            return this.adapter;
        }

        public View getContainerView() {
            return this.container;
        }

        @Override
        public void onJsMessage(String message) {
        }

        @Override
        public void onPageStarted(WebView view, String url) {
        }

        @Override
        public void onLoadError(String description) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onProgressChanged(int newProgress) {
        }

        @Override
        public void destroy() {
            try {
                // A render that failed before the container or web view existed leaves them null;
                // the resulting exception is swallowed along with any other.
                this.container.removeAllViews();
                this.webView.removeAllViews();
                this.webView.clearHistory();
                this.webView.destroy();
            } catch (Exception ignore) {
            }

        }

        @Override
        public void onAdClicked() {
            // The click is first passed to the container, then the card's start time is reported.
            if (this.container != null) {
                this.container.performClickSafe();
            }


            if (this.adapter != null) {
                NoticeCardPresenter.getInstance().report(((CardAdHolder)this.adapter).startTime);
            }

        }

        @Override
        public void onRenderFail() {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }

            if (NativeAdHandler.getListenerForRenderFail(NativeAdHandler.this) != null) {
                ((CommonListener)NativeAdHandler.this.listener).onError(1, -3, "render error");
            }

        }

        @Override
        public void onRenderSuccess() {
            // The render is done, so the renderer's own expireMs timeout must not fire later.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
            if (NativeAdHandler.getListenerForRenderSuccess(NativeAdHandler.this) != null) {
                NoticeAdLoader.NoticeAdAttempt attempt = (NoticeAdLoader.NoticeAdAttempt) NativeAdHandler.this.listener;
                // The attempt's own timeout is cancelled too, whichever branch follows.
                attempt.timeoutHandler.removeCallbacksAndMessages(null);
                NoticeAdLoader controller = attempt.outer;
                // Only the first render of the current request is kept; any other one is dropped
                if (attempt.groupIndex == controller.groupIndex) {
                    if (!attempt.finished) {
                        attempt.finished = true;
                        // Worked case: current request, first success, loader not loading: the
                        // renderer is stored under adIndex, event 1 is sent, and it is shown at
                        // once only if adIndex is the current slot; every other branch destroys
                        // the web view.
                        if (!NoticeAdLoader.isLoading(controller)) {
                            controller.loadedAds.put(attempt.adIndex, this);
                            AdSdkHelper.sendEvent(controller.activity, 1, attempt.adInfo);
                            if (attempt.adIndex == controller.currentSlot) {
                                attempt.showAd();
                            }
                        } else {
                            destroy();
                        }
                    } else {
                        destroy();
                    }
                } else {
                    destroy();
                }
            }

        }

        @Override
        public void run() {
            // Fires after expireMs unless a success, render failure or build error cancelled it
            // first.
            if (NativeAdHandler.getListenerForTimeout(NativeAdHandler.this) != null) {
                ((CommonListener)NativeAdHandler.this.listener).onError(1, -2, "time out");
            }

        }

        /**
         * Builds the script that exposes the ad's fields as window.nativeAd; two image URLs a and
         * b give imageUrls:['a','b'], a null list gives [], and iconUrls is a one-item array
         * holding the icon URL.
         */
        public final String buildScriptHtml() {
            StringBuilder imageUrlBuilder = new StringBuilder();
            imageUrlBuilder.append("[");
            if (this.nativeAd.getImageUrls() != null) {
                int N = this.nativeAd.getImageUrls().size();

                for (int i = 0; i < N; ++i) {
                    imageUrlBuilder.append("'").append(this.escapeJs((String) this.nativeAd.getImageUrls().get(i))).append("'");
                    if (i != N - 1) {
                        imageUrlBuilder.append(",");
                    }
                }
            }

            imageUrlBuilder.append("]");
            String iconBuilder = "['" + this.escapeJs(this.nativeAd.getIconUrl()) + "']";
            return "<script>window.nativeAd={title:'" + this.escapeJs(this.nativeAd.getTitle()) + "',desc:'" + this.escapeJs(this.nativeAd.getDesc()) + "',imageUrls:"
                + imageUrlBuilder.toString() + ",imageUrl:'" + this.escapeJs(this.nativeAd.getImageUrl()) + "',iconUrl:'" + this.escapeJs(this.nativeAd.getIconUrl()) + "',iconUrls:"
                + iconBuilder + ",width:" + this.nativeAd.getWidth() + ",height:" + this.nativeAd.getHeight() + "}</script>";
        }

        private String escapeJs(String value) {
            // Null becomes the empty string, so a missing field reaches the page as '', which the
            // template reads as absent.
            String s = value == null ? "" : value;
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
                        || c == '\u2028' || c == '\u2029') {
                    // Locale.US keeps the hex digits ASCII whatever the device locale.
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

    }
}
