/*
 * Wraps an Android WebView for rendering ad pages. The constructor fixes the web settings and
 * installs a chrome client and a view client, both inner classes that forward page events to the
 * single WebRenderCallback in renderListener. Render status reaches the host through console
 * messages: every console text goes to onJsMessage, and the exact strings "onRenderSuccess",
 * "onRenderFail" and "onAdClicked" also fire the matching callbacks. clickCallbackType chooses how
 * clicks are reported: 1 relays the page's "onAdClicked" message, 2 counts each intercepted URL
 * load. renderSuccessSent stops repeated success reports.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends WebView {
    /**
     * Selects the click reporting route: 1 relays the page's "onAdClicked" console message, 2
     * relays intercepted URL loads, and any other value reports neither.
     */
    public int clickCallbackType = 1;
    public WebRenderCallback renderListener;
    /**
     * Set by the first onRenderSuccess message; while it stays true, later success messages are
     * ignored. No shown code clears it.
     */
    public boolean renderSuccessSent;

    public AdWebView(Context context) {
        super(context);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setAllowFileAccess(false);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.getSettings().setDefaultTextEncodingName("utf-8");
        this.getSettings().setSavePassword(false);
        this.getSettings().setDomStorageEnabled(true);
        // Mixed content mode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Any Throwable from removing these interface names is swallowed, so construction still
        // finishes and the two clients below are still installed.
        try {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable ignored) {

        }
        // Both clients must be set for the render callbacks to fire. The view client gets this
        // view so it can reach the context when opening non-http URLs.
        this.setWebChromeClient(new AdWebChromeClient());
        this.setWebViewClient(new AdWebViewClient(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setClickCallbackType(int type) {
        this.clickCallbackType = type;
    }

    public void setRenderListener(WebRenderCallback renderListener) {
        this.renderListener = renderListener;
    }

    public interface WebRenderCallback {
        void onProgressChanged(int newProgress);

        void onAdClicked();

        void onRenderFail();

        void onRenderSuccess();

        void onJsMessage(String message);

        void onLoadError(String description);

        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    public class AdWebChromeClient extends WebChromeClient {
        /**
         * Runs for every console message. The raw text reaches onJsMessage first, and exceptions
         * from that call are ignored so the status checks below still run. For example,
         * "onRenderSuccess" goes to onJsMessage and then to onRenderSuccess if no success was sent
         * yet.
         */
        public final void handleJsMessage(String message) {
            try {
                if (renderListener != null) {
                    renderListener.onJsMessage(message);
                }

            } catch (Exception ignored) {
            }
            if ("onRenderSuccess".equals(message)) {
                if (renderListener != null && !renderSuccessSent) {
                    renderSuccessSent = true;
                    renderListener.onRenderSuccess();
                }

            } else if ("onRenderFail".equals(message)) {
                if (renderListener != null) {
                    renderListener.onRenderFail();
                }

            } else if ("onAdClicked".equals(message)) {
                // Only route 1 reports clicks from the page. With route 2 this message still
                // reaches onJsMessage but fires nothing else.
                if (clickCallbackType == 1 && renderListener != null) {
                    renderListener.onAdClicked();
                }
            }
        }

        /**
         * Returns true to mark the console message as handled after routing its text.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            this.handleJsMessage(message);
            return true;
        }

        /**
         * Older console callback, routed through the same handler.
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            this.handleJsMessage(message);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (renderListener != null) {
                renderListener.onProgressChanged(newProgress);
            }
        }

    }

    public class AdWebViewClient extends WebViewClient {
        public WebView webView;

        public AdWebViewClient(WebView webView) {
            super();
            this.webView = webView;
        }

        /**
         * Every URL load is intercepted and true is returned, so the WebView never navigates
         * itself. A non-http URL that AdSdkHelper.canResolveUri accepts is handed to
         * AdSdkHelper.openUrl, and http or https links are not opened here. With route 2, each
         * intercepted load counts as a click.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context ctx = this.webView.getContext();
            if (!url.startsWith("http") && AdSdkHelper.canResolveUri(ctx, url)) {
                AdSdkHelper.openUrl(ctx, url);
            }

            if (AdWebView.this.clickCallbackType == 2 && AdWebView.this.renderListener != null) {
                AdWebView.this.renderListener.onAdClicked();
            }
            return true;
        }

        /**
         * The description is passed on only from API 23 upward. On older devices this overload
         * reports nothing, and a null error is ignored.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
            if (webResourceError != null) {
                if (AdWebView.this.renderListener != null && Build.VERSION.SDK_INT >= 23) {
                    AdWebView.this.renderListener.onLoadError(String.valueOf(webResourceError.getDescription()));
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (AdWebView.this.renderListener != null) {
                AdWebView.this.renderListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (AdWebView.this.renderListener != null) {
                AdWebView.this.renderListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (AdWebView.this.renderListener != null) {
                AdWebView.this.renderListener.onLoadError(description);
            }
        }

        /**
         * Cancels on every SSL error, so the page load stops instead of going on with a failing
         * certificate.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }
}
