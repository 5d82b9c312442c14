/*
 * Drives native-express loads under Robolectric: startServer writes the ad config JSON under the
 * AD_CONFIG_PATH key and starts an AdServer, and FusionAdFactory loads one ad into the listener,
 * which fills ads and the ordered heard record. Each test then renders the ad, adds its view to
 * the activity's root and drives it, running the main looper before it compares heard. The
 * own-template test locates the AdWebView by walking the view tree and plays the page's part by
 * feeding its chrome client a console message. Server-side events are checked through reported,
 * with codes taken as the server logs them.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.pelvavik.server.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Native-express ads asked for through FusionAdFactory, the waterfall fetched from the
 * server stand-in; the app renders an ad, adds its view and hears its render, show and click. One
 * slot is the own HTML template, rendered in an AdWebView that reports through its console.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExpressJobTest {
    /**
     * Holds data.json and the served files folder; newFile throws if data.json exists, so
     * startServer runs once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until startServer runs; stopServer checks for null so that a test failing before that
     * still tears down cleanly.
     */
    private AdServer server;
    /**
     * Ordered callback record, for example "[load 1, render, show, click]"; the load entry carries
     * the list size so the ad count is checked too.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Every ad from every load callback, in arrival order; tests use element 0.
     */
    private final List<NativeExpressAd> ads = new ArrayList<>();

    private final NativeExpressAdListener listener = new NativeExpressAdListener() {
        @Override
        public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
            ads.addAll(list);
            // Only this entry carries a count; waitForAds returns on the first entry of any kind,
            // so an early error also ends the wait, and then ads.get(0) fails.
            heard.add("load " + list.size());
        }

        @Override
        public void onRenderSuccess(NativeExpressAd ad) {
            heard.add("render");
        }

        @Override
        public void onRenderFail(NativeExpressAd ad) {
            heard.add("render fail");
        }

        @Override
        public void onAdShow(NativeExpressAd ad) {
            heard.add("show");
        }

        @Override
        public void onAdClicked(NativeExpressAd ad, View view) {
            heard.add("click");
        }

        @Override
        public void onAdClosed(NativeExpressAd ad) {
            heard.add("close");
        }

        @Override
        public void onError(int platform, int code, String msg) {
            heard.add("error " + platform + " " + code);
        }
    };

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void expressAdsAreLoadedRenderedAndShown() throws Exception {
        // One slot of priority 3 with provider "gf", a feed slot whose subType is empty.
        startServer("{\"express-1\": [" + slot(3, "gf", "tt-code", "") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // Asks for 1 ad with the activity as context.
        FusionAdFactory.loadNativeExpressAd(activity, "express-1", 1, listener);
        waitForAds();
        NativeExpressAd ad = ads.get(0);
        // render is called before the view is taken; idling the main looper lets the render
        // callback land first, so "render" comes before "show".
        ad.render();
        ShadowLooper.idleMainLooper();
        View view = ad.getNativeExpressView();
        // Adding the view to the attached root and idling the looper delivers the show.
        root.addView(view);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) view).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // The record must be exactly load, render, show, click, in that order.
        assertEquals("[load 1, render, show, click]", heard.toString());
        // The server's reports come over HTTP after the callbacks, so they are waited for rather
        // than asserted at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 1) && reported(server, 2000) && reported(server, 3000);
            }
        });
    }

    @Test
    public void theTemplateReportsARenderFailureToTheApp() throws Exception {
        // GDT's self-render ad drawn by the server's template; the ad is bound once its view is on screen.
        startServer("{\"express-2\": [" + slot(2, "zdy", "gdt-pos", "<div id='ad'></div>") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        FusionAdFactory.loadNativeExpressAd(activity, "express-2", 1, listener);
        waitForAds();
        NativeExpressAd ad = ads.get(0);
        // Here render is called before the view is attached; the check at 338 shows no render
        // entry comes until the page itself answers.
        ad.render();
        ViewGroup view = (ViewGroup) ad.getNativeExpressView();
        root.addView(view);
        ShadowLooper.idleMainLooper();
        // Attaching the view gives the show, but no render result yet.
        assertEquals("[load 1, show]", heard.toString());

        // The page's HTML is taken from the last loadDataWithBaseURL call that Robolectric
        // recorded on the web view.
        AdWebView webView = findWebView(root);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("GDT ad 1 for gdt-pos") && html.endsWith("<div id='ad'></div>"));
        // The ad has no video: the page reads an empty (false) value, not the text 'null'.
        assertTrue(html, html.startsWith("<script>window.nativeAd={video:'',"));
        // The page tells its render failure through the console.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("onRenderFail", "", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowLooper.idleMainLooper();

        // The console message "onRenderFail" becomes the app's render-fail callback, after the
        // show.
        assertEquals("[load 1, show, render fail]", heard.toString());
    }

    /**
     * Depth-first search in child order; returns the first AdWebView found, the view itself if it
     * is one, or null when the tree holds none.
     */
    private static AdWebView findWebView(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a feed slot. For example, slot(2, "zdy", "gdt-pos", "<div id='ad'></div>") gives
     * priority 2, provider "zdy", subType "<div id='ad'></div>", groupId "g1" and data with
     * appName "app-2" and adDesc "gdt-pos". The template is inserted raw, so it must not hold a
     * double quote.
     */
    private static String slot(int priority, String provider, String adDesc, String template) {
        return "{\"priority\": " + priority + ", \"provider\": \"" + provider + "\", \"slotType\": \"FEED\", \"subType\": \""
                + template + "\", \"groupId\": \"g1\", \"data\": {\"appName\": \"app-" + priority + "\", \"adDesc\": \""
                + adDesc + "\"}}";
    }

    /**
     * Wraps configs as {"perAdCode": {AD_CONFIG_PATH: configs}} and serves an empty files folder.
     */
    private void startServer(String configs) throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": " + configs + "}}")
                .getBytes("UTF-8"));
        server = AdServer.start(data, folder.newFolder("files"));
    }

    /**
     * Returns once heard has any entry, load or error.
     */
    private void waitForAds() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
    }
}
