/*
 * Loads full-screen videos through FusionAdFactory from a local AdServer configured with one
 * FULL_SCREEN_VIDEO slot per ad code. Heard records events in order and keeps the loaded ad. One
 * test shows the ad, advances the main looper, closes it through the wrapper, and checks the full
 * event sequence. The other reads, by reflection, the orientation stored on the request the
 * underlying ad was loaded for.
 */
package com.pelvavik.plugin;

import static org.junit.Assert.assertEquals;
import static com.pelvavik.plugin.ServerTestSupport.startServer;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.pelvavik.server.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A full-screen video, loaded, shown to its end and closed. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AdServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loadShowCompleteClose() throws Exception {
        // The slot's data carries displayDelay 5000; the 16-second idle below is longer than that.
        JSONObject slot = new JSONObject().put("priority", 10).put("provider", "sdk").put("slotType", "FULL_SCREEN_VIDEO")
                .put("data", new JSONObject().put("appName", "ks-app").put("adDesc", "5001").put("displayDelay", 5000));
        // This builds {"perAdCode": {AD_CONFIG_PATH: {"full-ks": [slot]}}}, the same shape the
        // other tests build as a string.
        String data = new JSONObject().put("perAdCode", new JSONObject().put(StringConstants.AD_CONFIG_PATH,
                new JSONObject().put("full-ks", new JSONArray().put(slot)))).toString();
        server = startServer(data, tmp.newFolder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Heard heard = new Heard();

        FusionAdFactory.loadFullScreenVideoAd(activity, "full-ks", heard);
        waitFor(() -> heard.ad != null);
        heard.ad.show(activity);
        // Advancing the paused looper sixteen seconds lets the delayed show and completion
        // callbacks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ((KsFullScreenVideoWrapper) heard.ad).fullScreenVideoAd.close();
        // The close above posts its callback to the main looper. Idling the looper runs it, so
        // "closed" is in the list before the assertion.
        ShadowLooper.idleMainLooper();

        assertEquals("[load, cached, show, complete, closed]", heard.events.toString());
    }

    @Test
    public void aTtVideoAsksForTheScreensOrientation() throws Exception {
        // This slot has priority 3, a timeout of 3000 and no groupId, and it points at the tt-full
        // adDesc.
        JSONObject slot = new JSONObject().put("priority", 3).put("provider", "sdk").put("slotType", "FULL_SCREEN_VIDEO")
                .put("timeout", 3000).put("data", new JSONObject().put("appName", "tt-app").put("adDesc", "tt-full"));
        server = startServer(new JSONObject().put("perAdCode", new JSONObject().put(StringConstants.AD_CONFIG_PATH,
                new JSONObject().put("full-tt", new JSONArray().put(slot)))).toString(), tmp.newFolder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Heard heard = new Heard();

        FusionAdFactory.loadFullScreenVideoAd(activity, "full-tt", heard);
        waitFor(() -> heard.ad != null);

        // TT's vertical (1): the activity stands upright.
        assertEquals(1, slotOrientation(((ToutiaoFullScreenVideoWrapper) heard.ad).fullScreenAd));
    }

    /** The orientation of the request the TT stand-in's ad was loaded for. */
    static Object slotOrientation(Object ttAd) throws Exception {
        // This reads the private field "slot" from the ad object, then the "orientation" field
        // declared on that field's declared type. It throws NoSuchFieldException if either name is
        // absent, and it returns the value boxed as Object.
        Field slot = ttAd.getClass().getDeclaredField("slot");
        slot.setAccessible(true);
        Field orientation = slot.getType().getDeclaredField("orientation");
        orientation.setAccessible(true);
        return orientation.get(slot.get(ttAd));
    }

    /**
     * Each callback appends a fixed name. onFullScreenVideoAdLoad also stores the ad, and the
     * tests poll that field to know the load has finished.
     */
    static class Heard implements FullScreenVideoAdListener {
        final List<String> events = new ArrayList<>();
        FullScreenVideoAd ad;

        @Override
        public void onFullScreenVideoAdLoad(FullScreenVideoAd ad) {
            this.ad = ad;
            events.add("load");
        }

        @Override
        public void onFullScreenVideoCached() {
            events.add("cached");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoSkipped() {
            events.add("skipped");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onError(int platform, int code, String msg) {
            // Only the code is recorded, so the platform and message do not affect the expected
            // strings.
            events.add("error " + code);
        }
    }
}
