package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.startServer;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

/** The waterfall rule of AdWaterfall, through the full-screen loader and the Kuaishou stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AdServer server;

    @After
    public void stop() {
        // server is still null when a test fails before startServer returns.
        if (server != null) {
            server.stop();
        }
    }

    /** A Kuaishou slot; position id "0" is one that the SDK refuses. */
    private static JSONObject slot(String group, String positionId) throws Exception {
        return new JSONObject().put("groupId", group).put("priority", 10).put("provider", "sdk")
                .put("slotType", "FULL_SCREEN_VIDEO").put("data", new JSONObject().put("appName", "ks-app").put("adDesc", positionId));
    }

    private FullScreenVideoJobTest.Heard load(JSONArray slots) throws Exception {
        // The slots sit under perAdCode, then AD_CONFIG_PATH, then "full", so the code loaded
        // below must be that same key.
        server = startServer(new JSONObject().put("perAdCode", new JSONObject().put(StringConstants.AD_CONFIG_PATH,
                new JSONObject().put("full", slots))).toString(), tmp.newFolder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FullScreenVideoJobTest.Heard heard = new FullScreenVideoJobTest.Heard();
        FusionAdFactory.loadFullScreenVideoAd(activity, "full", heard);
        // Returns after the first event only, so a test that needs a later event waits again.
        waitFor(() -> !heard.events.isEmpty());
        return heard;
    }

    @Test
    public void aGroupWhoseSlotsAllFailMovesToTheNextGroup() throws Exception {
        FullScreenVideoJobTest.Heard heard = load(new JSONArray().put(slot("g1", "0")).put(slot("g2", "5001")));
        // Waits for the second event.
        waitFor(() -> heard.events.contains("cached"));
        // The failed g1 slot adds no event of its own: the app hears one load and one cached, from
        // g2.
        assertEquals("[load, cached]", heard.events.toString());
    }

    @Test
    public void afterTheLastGroupTheAppHearsTheError() throws Exception {
        FullScreenVideoJobTest.Heard heard = load(new JSONArray().put(slot("g1", "0")));
        // With no group left, the error is the only event, with no load before it.
        assertEquals(1, heard.events.size());
        assertEquals(true, heard.events.get(0).startsWith("error "));
    }
}
