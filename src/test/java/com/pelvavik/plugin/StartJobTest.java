/*
 * Checks the SDK's start and request paths against an AdServer seeded with DATA: a fixed /app/list
 * reply naming two networks' app ids, and a /ad/config waterfall for code-1. Tests that depend on
 * first-run behaviour clear static fields of DeviceInfoManager, DeviceInfoCollector, SystemUtils
 * or SidManager before the call, then use waitFor until the server or the static state shows the
 * result. Each test starts its own server and stopServer stops it.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.startServer;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.pelvavik.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * The apps entries map st 3 to "tt-app-1" and st 10 to "55", which the start test expects as
     * TTAdSdk.appId and KsAdSDK.appId. code-1 has priorities 3 and 2 in group g1 and 10 in g2, so
     * the waterfall test expects two groups, [3, 2] then [10].
     */
    private static final String DATA = "{\"fixed\": {\"/app/list\": {\"apps\": ["
            + "{\"st\": 3, \"an\": \"Demo\", \"ai\": \"tt-app-1\"}, {\"st\": 10, \"an\": \"Demo\", \"ai\": \"55\"}]}},"
            + " \"perAdCode\": {\"/ad/config\": {\"code-1\": ["
            + "{\"groupId\": \"g1\", \"priority\": 3, \"slotType\": \"OPEN_SCREEN\"},"
            + "{\"groupId\": \"g1\", \"priority\": 2, \"slotType\": \"OPEN_SCREEN\"},"
            + "{\"groupId\": \"g2\", \"priority\": 10, \"slotType\": \"OPEN_SCREEN\"}]}}}";

    private AdServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startingTheSdkStartsTheListedNetworksAndTellsTheApp() throws Exception {
        server = startServer(DATA, null);
        final boolean[] started = new boolean[1];
        Application app = (Application) RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Marks the app debuggable; the report sent later is expected to carry KEY_DEBUG_MODE 1.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // As in a new process, the device block is collected once the start's first request is made.
        DeviceInfoManager.lastReportTime = -1;
        DeviceInfoManager.deviceInfo = null;
        AdSdkInitializer.initSdk(app, "channel-1", "user-1", () -> started[0] = true);
        // Waits for all four conditions, since the start callback, the two network starts and
        // device collection can finish in any order.
        waitFor(() -> started[0] && TTAdSdk.appId != null && KsAdSDK.appId != null && DeviceInfoManager.deviceInfo != null);
        assertEquals("tt-app-1", TTAdSdk.appId);
        assertEquals("55", KsAdSDK.appId);

        // A request after the start carries the device checks, run with the app's context.
        AdSdkHelper.sendEvent(app, 2000, FusionAdFactory.createConfig("code-1", 5, 0, 0, 1, 0, null, null));
        waitFor(() -> !server.received(ReportKeys.REPORT_KEY).isEmpty());
        assertEquals(1, new JSONObject(server.received(ReportKeys.REPORT_KEY).get(0)).getInt(StringConstants.KEY_DEBUG_MODE));
    }

    @Test
    public void withWifiOnButNotConnectedTheDeviceBlockCarriesNoZeroAddress() throws Exception {
        server = startServer(DATA, null);
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // As in a new process; the shadow's Wi-Fi is on and joined to no network (address 0).
        DeviceInfoCollector.ip = null;
        DeviceInfoCollector.ipQueried = false;
        SystemUtils.wifiManager = null;
        DeviceInfoManager.lastReportTime = -1;
        DeviceInfoManager.deviceInfo = null;
        AdConfig config = FusionAdFactory.createConfig("code-1", 5, 0, 0, 1, 0, null, null);
        AdSdkHelper.sendEvent(app, 2000, config);
        // The first event sets off device collection; the second is sent only once deviceInfo
        // exists, so the reports from before and after collection are both checked.
        waitFor(() -> DeviceInfoManager.deviceInfo != null);
        AdSdkHelper.sendEvent(app, 2000, config);
        waitFor(() -> server.received(ReportKeys.REPORT_KEY).size() == 2);
        for (String body : server.received(ReportKeys.REPORT_KEY)) {
            assertNotEquals("0.0.0.0", new JSONObject(body).optString(StringConstants.KEY_NETWORK_OPERATOR));
        }
    }

    @Test
    public void aStoredSidIsWhatTheStickySidBroadcastCarries() throws Exception {
        server = startServer(DATA, null);
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Sending a sticky broadcast needs BROADCAST_STICKY, so the sid broadcast can be sent
        // under the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_STICKY);
        // As in a new process whose earlier run kept its sid, with no sid broadcast yet.
        SidManager.sessionId = null;
        // commit writes synchronously, so the stored sid is in place before the event is sent.
        SpUtils.getInstance(app, "tempCache_pelvavik_sp").preferences.edit().putString("sidKey", "sid-1").commit();
        AdSdkHelper.sendEvent(app, 2000, FusionAdFactory.createConfig("code-1", 5, 0, 0, 1, 0, null, null));
        waitFor(() -> !server.received(ReportKeys.REPORT_KEY).isEmpty());
        // registerReceiver with a null receiver returns the current sticky intent for the filter,
        // here the last one sent with action "sidIAction".
        assertEquals("sid-1", app.registerReceiver(null, new IntentFilter("sidIAction")).getStringExtra("sid"));
    }

    @Test
    public void aWaterfallArrivesInTheServedGroupsAndAnUnknownCodeIsAnError() throws Exception {
        server = startServer(DATA, null);
        final List<List<AdConfig>> groups = new ArrayList<>();
        final int[] error = new int[1];
        // One listener serves both requests below: served groups collect in groups, an error code
        // lands in error[0].
        AdGroupsListener loader = new AdGroupsListener() {
            public void onAdGroups(List<List<AdConfig>> served) {
                groups.addAll(served);
            }

            public void onError(int code, String message) {
                error[0] = code;
            }
        };
        AdSdkHelper.requestAd(RuntimeEnvironment.getApplication(), FusionAdFactory.createConfig("code-1", 5, 0, 0, 1, 0, null, null), loader);
        waitFor(() -> !groups.isEmpty());
        // The groups keep both the served group order and the slot order within each group from
        // DATA.
        assertEquals(2, groups.size());
        assertEquals(3, groups.get(0).get(0).priority);
        assertEquals(2, groups.get(0).get(1).priority);
        assertEquals(10, groups.get(1).get(0).priority);

        // code-1 is the only code in DATA, so "unknown" gets the server's 404, which reaches
        // onError.
        AdSdkHelper.requestAd(RuntimeEnvironment.getApplication(), FusionAdFactory.createConfig("unknown", 5, 0, 0, 1, 0, null, null), loader);
        waitFor(() -> error[0] != 0);
        assertEquals(404, error[0]);
    }

    @Test
    public void anEventReachesTheServerWithItsType() throws Exception {
        server = startServer(DATA, null);
        AdConfig config = FusionAdFactory.createConfig("code-1", 5, 0, 0, 1, 0, null, null);
        AdSdkHelper.sendEvent(RuntimeEnvironment.getApplication(), 2000, config);
        waitFor(() -> !server.received(ReportKeys.REPORT_KEY).isEmpty());
        JSONObject body = new JSONObject(server.received(ReportKeys.REPORT_KEY).get(0));
        // 2000 is the type passed to sendEvent, echoed back under AD_TYPE.
        assertEquals(2000, body.getInt(ReportKeys.AD_TYPE));
        assertTrue(body.has(StringConstants.KEY_SLOT_ID));
    }
}
