/*
 * Loads draw videos and native express videos through FusionAdFactory against a local AdServer
 * whose per-ad-code config is built from slot strings. Each listener appends the names of the
 * events it cares about to one shared list, in arrival order, and the tests compare that list's
 * text with an expected sequence. Within a test the steps must run in order: wait for the load,
 * render the first ad, attach its view to the activity, wait for play, then click. Each test then
 * waits until the server has seen the report keys 1, 2000 and 3000. The server is stopped after
 * every test.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAd;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.pelvavik.server.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw videos and native express videos asked for through FusionAdFactory, the
 * waterfall fetched from the server stand-in; the app renders an ad, puts its view on screen and
 * clicks it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    /**
     * This holds event names in the order the callbacks fired. Comparing its toString, for example
     * "[load 2, render, show, play, click]", checks both which events arrived and their order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The loaded ads are kept so a test can render and display the first one after the load
     * callback.
     */
    private final List<DrawVideoAd> drawAds = new ArrayList<>();
    private final List<NativeExpressVideoAd> expressAds = new ArrayList<>();

    /**
     * Only load, show, click, render, play and error add entries, so the other video callbacks
     * cannot change the expected sequences.
     */
    private final DrawVideoAdListener drawListener = new DrawVideoAdListener() {
        public void onDrawVideoAdLoad(List<DrawVideoAd> ads) {
            drawAds.addAll(ads);
            heard.add("load " + ads.size());
        }

        public void onAdShow(DrawVideoAd ad) {
            heard.add("show");
        }

        public void onAdClicked(DrawVideoAd ad, View view) {
            heard.add("click");
        }

        public void onRenderSuccess(DrawVideoAd ad) {
            heard.add("render");
        }

        public void onVideoLoad(DrawVideoAd ad) {
        }

        public void onVideoAdStartPlay(DrawVideoAd ad) {
            heard.add("play");
        }

        public void onVideoAdPaused(DrawVideoAd ad) {
        }

        public void onVideoAdContinuePlay(DrawVideoAd ad) {
        }

        public void onVideoAdComplete(DrawVideoAd ad) {
        }

        public void onVideoError(DrawVideoAd ad, int code, String msg) {
        }

        public void onError(int platform, int code, String msg) {
            heard.add("error " + platform + " " + code);
        }
    };

    private final NativeExpressVideoAdListener expressListener = new NativeExpressVideoAdListener() {
        public void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> ads) {
            expressAds.addAll(ads);
            heard.add("load " + ads.size());
        }

        public void onAdShow(NativeExpressVideoAd ad) {
            heard.add("show");
        }

        public void onAdClicked(NativeExpressVideoAd ad, View view) {
            heard.add("click");
        }

        public void onRenderSuccess(NativeExpressVideoAd ad) {
            heard.add("render");
        }

        public void onRenderFail(NativeExpressVideoAd ad) {
            heard.add("render fail");
        }

        public void onVideoAdStartPlay(NativeExpressVideoAd ad) {
            heard.add("play");
        }

        public void onVideoAdPaused(NativeExpressVideoAd ad) {
        }

        public void onVideoAdContinuePlay(NativeExpressVideoAd ad) {
        }

        public void onVideoAdComplete(NativeExpressVideoAd ad) {
        }

        public void onVideoError(NativeExpressVideoAd ad, int code, String msg) {
        }

        public void onVideoLoad(NativeExpressVideoAd ad) {
        }

        public void onVideoProgressUpdate(NativeExpressVideoAd ad, long current, long duration) {
        }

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
    public void drawVideosAreLoadedRenderedShownAndClicked() throws Exception {
        startServer("{\"draw-1\": [" + slot(10, "g1", "6001") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadDrawVideoAd(activity, "draw-1", 2, drawListener);
        // waitFor only ends the wait; the exact assertion that follows fails if an error event
        // arrived instead of, or together with, the load.
        waitFor(() -> !heard.isEmpty());
        // "load 2" means one callback delivered both ads asked for by the count argument of 2.
        assertEquals("[load 2]", heard.toString());

        DrawVideoAd ad = drawAds.get(0);
        ad.render();
        View view = ad.getNativeExpressView();
        // play arrives after the view is put on screen, so the test waits for it before clicking.
        // Clicking earlier would leave click out of the expected list.
        activity.setContentView(view);
        waitFor(() -> heard.contains("play"));
        view.performClick();

        assertEquals("[load 2, render, show, play, click]", heard.toString());
        // This polls until the server has recorded reports for each of the three keys, because
        // they can arrive after the listener events.
        waitFor(() -> reported(server, 1) && reported(server, 2000) && reported(server, 3000));
    }

    @Test
    public void aDrawVideoOfTheSecondGroupReachesTheApp() throws Exception {
        // The first group's Kuaishou slot has no valid position id and fails; the TT slot of the
        // second group loads.
        startServer("{\"draw-2\": [" + slot(10, "g1", "0") + "," + slot(3, "g2", "tt-draw") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With a count of 1 the load must deliver exactly one ad from the second group's slot,
        // after the first group's slot has failed.
        FusionAdFactory.loadDrawVideoAd(activity, "draw-2", 1, drawListener);
        waitFor(() -> !heard.isEmpty());

        assertEquals("[load 1]", heard.toString());
        DrawVideoAd ad = drawAds.get(0);
        ad.render();
        activity.setContentView(ad.getNativeExpressView());
        waitFor(() -> heard.contains("play"));
        // No click is done here, so the sequence ends at play and no error from the failed first
        // slot reaches the listener.
        assertEquals("[load 1, render, show, play]", heard.toString());
    }

    @Test
    public void expressVideosAreLoadedRenderedShownAndClicked() throws Exception {
        startServer("{\"express-video-1\": [" + slot(3, "g1", "tt-express-draw") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike the draw test, a FrameLayout root is set as the content first, and the ad's view
        // is added to it later.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        FusionAdFactory.loadNativeExpressVideoAd(activity, "express-video-1", 1, expressListener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("[load 1]", heard.toString());

        NativeExpressVideoAd ad = expressAds.get(0);
        ad.render();
        // The test waits for render before calling getNativeExpressView. The draw test takes its
        // view immediately after render.
        waitFor(() -> heard.contains("render"));
        View view = ad.getNativeExpressView();
        root.addView(view);
        waitFor(() -> heard.contains("play"));
        view.performClick();

        assertEquals("[load 1, render, show, play, click]", heard.toString());
        waitFor(() -> reported(server, 1) && reported(server, 2000) && reported(server, 3000));
    }

    /**
     * The slots are nested under perAdCode and the AD_CONFIG_PATH key. This must be called only
     * once per test, because TemporaryFolder.newFolder throws when a "files" folder already
     * exists.
     */
    private void startServer(String configs) throws Exception {
        server = ServerTestSupport.startServer("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": "
                + configs + "}}", folder.newFolder("files"));
    }

    /**
     * For example, slot(10, "g1", "6001") yields {"priority": 10, "provider": "sdk", "slotType":
     * "DRAW_VIDEO", "groupId": "g1", "data": {"appName": "app-10", "adDesc": "6001"}}. The appName
     * is derived from the priority.
     */
    private static String slot(int priority, String group, String adDesc) {
        return "{\"priority\": " + priority + ", \"provider\": \"sdk\", \"slotType\": \"DRAW_VIDEO\", \"groupId\": \""
                + group + "\", \"data\": {\"appName\": \"app-" + priority + "\", \"adDesc\": \"" + adDesc + "\"}}";
    }
}
