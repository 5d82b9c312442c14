package com.pelvavik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.startServer;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.activity.RewardVideoAdActivity;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A reward video, the reward confirmed by the server (event 10000). */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<AdServer> servers = new ArrayList<>();
    private final Heard heard = new Heard();

    @After
    public void stop() {
        for (AdServer server : servers) {
            server.stop();
        }
    }

    @Test
    public void rewardOnTheServersYes() throws Exception {
        AdServer server = start(ksData("true"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-ks", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        heard.ad.show(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> heard.events.contains("reward gold-10"));
        ((KsRewardVideoWrapper) heard.ad).rewardVideoAd.close();
        ShadowLooper.idleMainLooper();

        assertEquals("[load, show, complete, reward gold-10, closed]", heard.events.toString());
        assertTrue(eventsAt(server).contains(10000));
    }

    @Test
    public void noRewardOnTheServersNo() throws Exception {
        final AdServer server = start(ksData("false"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-ks", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        heard.ad.show(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> eventsAt(server).contains(10000));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals("[load, show, complete]", heard.events.toString());
    }

    @Test
    public void aKsLoadWithNoAdReachesTheAppAsAnError() throws Exception {
        start(ksData("true").replace("4001", "404"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-ks", "user-1", "session-1", heard);
        // Before the slot's timeout (the looper's clock stands still).
        waitFor(() -> !heard.events.isEmpty());

        assertTrue(heard.events.toString(), heard.events.get(0).startsWith("error"));
    }

    @Test
    public void aTtVideosAppDownloadAndInstallReachTheServer() throws Exception {
        JSONObject slot = new JSONObject().put("priority", 3).put("provider", "sdk").put("slotType", "VIDEO")
                .put("data", new JSONObject().put("appName", "tt-app").put("adDesc", "tt-reward").put("displayDelay", 5000));
        AdServer server = start(new JSONObject().put("perAdCode", new JSONObject().put(StringConstants.AD_CONFIG_PATH,
                new JSONObject().put("reward-tt", new org.json.JSONArray().put(slot)))).toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-tt", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        // TT's vertical (1): the activity stands upright.
        assertEquals(1, FullScreenVideoJobTest.slotOrientation(((TtRewardVideoLoader) heard.ad).rewardVideoAd));
        heard.ad.show(activity);
        ((TtRewardVideoLoader) heard.ad).rewardVideoAd.download();
        waitFor(() -> reported(server, 4000) && reported(server, 5000));
    }

    @Test
    public void ownVideoPlaysToItsEndInTheHostActivity() throws Exception {
        // The creative's files and trackers are on a server of their own, whose address the data
        // file names; the maker's server starts last, so the plug-in talks to it.
        File files = tmp.newFolder("media");
        Files.write(new File(files, "video.mp4").toPath(), new byte[]{0, 0, 0, 24});
        AdServer media = startServer("{}", files);
        servers.add(media);
        String m = media.url();
        JSONObject creative = new JSONObject()
                .put("title", "Own video")
                .put("videoUrls", new org.json.JSONArray().put(m + "/files/video.mp4"))
                .put("landingUrl", m + "/landing")
                .put("eventUrls1", new org.json.JSONArray().put(m + "/t/show"))
                .put("eventUrls11", new org.json.JSONArray().put(m + "/t/end"));
        JSONObject slot = new JSONObject().put("priority", 1).put("provider", "gf").put("slotType", "VIDEO")
                .put("extraParams", "gems-5").put("data", new JSONObject().put("appId", "own-video-1").put("displayDelay", 5000));
        JSONObject data = new JSONObject()
                .put("perAdCode", new JSONObject()
                        .put(StringConstants.AD_CONFIG_PATH, new JSONObject().put("reward-own", new org.json.JSONArray().put(slot)))
                        .put(StringConstants.OWN_AD_PATH, new JSONObject().put("own-video-1", new org.json.JSONArray().put(creative))))
                .put("fixed", new JSONObject().put(ReportKeys.REPORT_KEY, "true"));
        start(data.toString());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-own", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        heard.ad.show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RewardVideoAdActivity host = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
        View root = ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        TextureView video = find(root, TextureView.class);
        // The window's surface (Robolectric draws none).
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        waitFor(() -> heard.events.contains("show"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> heard.events.contains("reward gems-5"));
        find(root, CrossCloseView.class).performClick();

        assertEquals("[load, show, complete, reward gems-5, closed]", heard.events.toString());
        assertTrue(host.isFinishing());
        waitFor(() -> !media.received("/t/end").isEmpty());
        assertFalse(media.received("/t/show").isEmpty());
    }

    @Test
    public void aShowErrorReachesTheApp() throws Exception {
        // An own creative without a video: the host activity cannot play it.
        JSONObject creative = new JSONObject().put("title", "No video").put("landingUrl", "http://127.0.0.1:9/landing");
        JSONObject slot = new JSONObject().put("priority", 1).put("provider", "gf").put("slotType", "VIDEO")
                .put("data", new JSONObject().put("appId", "own-video-2").put("displayDelay", 5000));
        start(new JSONObject().put("perAdCode", new JSONObject()
                .put(StringConstants.AD_CONFIG_PATH, new JSONObject().put("reward-own", new org.json.JSONArray().put(slot)))
                .put(StringConstants.OWN_AD_PATH, new JSONObject().put("own-video-2", new org.json.JSONArray().put(creative))))
                .toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-own", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        heard.ad.show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RewardVideoAdActivity host = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();

        // The step error comes with an empty message, which the listener maps to the load failure.
        Object[] mapped = AdErrorMapper.formatErrorCode(1, ErrorCode.REWARD_VIDEO_LOAD_FAIL.code, ErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
        assertEquals("[load, error " + mapped[0] + "]", heard.events.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void anAdWaitingBehindAFailedSlotIsDeliveredWithItsOwnConfig() throws Exception {
        // The own slot's creative has no landing page: it fails after the Kuaishou slot behind it
        // has loaded, and the Kuaishou ad is handed over without the own slot's config update.
        JSONObject own = new JSONObject().put("priority", 1).put("provider", "gf").put("slotType", "VIDEO").put("groupId", "g1")
                .put("data", new JSONObject().put("appId", "own-video-3").put("displayDelay", 5000));
        JSONObject ks = new JSONObject(ksData("true")).getJSONObject("perAdCode").getJSONObject(StringConstants.AD_CONFIG_PATH)
                .getJSONArray("reward-ks").getJSONObject(0).put("groupId", "g1");
        start(new JSONObject().put("perAdCode", new JSONObject()
                .put(StringConstants.AD_CONFIG_PATH, new JSONObject().put("reward-mix", new org.json.JSONArray().put(own).put(ks)))
                .put(StringConstants.OWN_AD_PATH, new JSONObject().put("own-video-3",
                        new org.json.JSONArray().put(new JSONObject().put("title", "No landing page")))))
                .toString());
        AdConfigUpdater.config = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadRewardVideoAd(activity, "reward-mix", "user-1", "session-1", heard);
        waitFor(() -> heard.ad != null);
        assertTrue(heard.ad instanceof KsRewardVideoWrapper);
        assertNull(AdConfigUpdater.config);
    }

    private String ksData(String rewardAnswer) throws Exception {
        JSONObject slot = new JSONObject().put("priority", 10).put("provider", "sdk").put("slotType", "VIDEO")
                .put("extraParams", "gold-10")
                .put("data", new JSONObject().put("appName", "ks-app").put("adDesc", "4001").put("displayDelay", 5000));
        return new JSONObject()
                .put("perAdCode", new JSONObject().put(StringConstants.AD_CONFIG_PATH,
                        new JSONObject().put("reward-ks", new org.json.JSONArray().put(slot))))
                .put("fixed", new JSONObject().put(ReportKeys.REPORT_KEY, rewardAnswer))
                .toString();
    }

    private AdServer start(String data) throws Exception {
        AdServer server = startServer(data, tmp.newFolder());
        servers.add(server);
        return server;
    }

    /** The event types the server received. */
    private static List<Integer> eventsAt(AdServer server) throws Exception {
        List<Integer> types = new ArrayList<>();
        for (String body : server.received(ReportKeys.REPORT_KEY)) {
            types.add(new JSONObject(body).optInt(ReportKeys.AD_TYPE));
        }
        return types;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static class Heard implements RewardVideoAdListener {
        final List<String> events = new ArrayList<>();
        RewardVideoAd ad;

        @Override
        public void onRewardVideoAdLoad(RewardVideoAd ad) {
            this.ad = ad;
            events.add("load");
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
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onReward(String rewardId) {
            events.add("reward " + rewardId);
        }

        @Override
        public void onError(int platform, int code, String msg) {
            events.add("error " + code);
        }
    }
}
