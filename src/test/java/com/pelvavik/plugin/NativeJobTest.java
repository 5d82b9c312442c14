/*
 * Drives native (self-render) loads under Robolectric: startServer writes both the slot configs
 * and the own-ad creatives into one data file, FusionAdFactory loads ads into the shared listener,
 * and tests read ads and the ordered heard record. Some tests move the main looper's clock ahead,
 * so that later slots in the same group can finish before the record is checked, proving that only
 * one load reaches the app. Server-side events are checked through reported, with codes as the
 * server logs them.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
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
import java.util.concurrent.TimeUnit;

/**
 * Native (self-render) ads asked for through FusionAdFactory, the waterfall fetched from the
 * server stand-in; the app lays out an ad, registers its view, and hears its show and click.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeJobTest {
    /**
     * Holds data.json and the files folder; each name can be created once per test, so startServer
     * runs once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until startServer runs; stopServer skips it then.
     */
    private AdServer server;
    private final List<String> heard = new ArrayList<>();
    /**
     * All ads from load callbacks, in arrival order.
     */
    private final List<NativeAd> ads = new ArrayList<>();

    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onNativeAdLoad(List<NativeAd> list) {
            ads.addAll(list);
            heard.add("load " + list.size());
        }

        @Override
        public void onAdShow(NativeAd ad) {
            heard.add("show");
        }

        @Override
        public void onAdClicked(NativeAd ad, View view) {
            heard.add("click");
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
    public void nativeAdsAreListedShownAndClicked() throws Exception {
        // The Kuaishou slot behind GDT loads too, after GDT's ads went to the app.
        startServer("{\"native-1\": [" + slot(2, "g1", "gdt-pos", "") + "," + slot(10, "g1", "5002", "") + "]}", "{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // Asks for 2 ads; one load callback must carry both.
        FusionAdFactory.loadNativeAd(activity, "native-1", 2, listener);
        waitForAds();
        // Moves the main looper 5 seconds ahead so the second slot's delayed work runs. The record
        // must still read "[load 2]", so its result goes to no second load.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("[load 2]", heard.toString());
        NativeAd ad = ads.get(0);
        // The first ad comes from the priority-2 slot; its title embeds the adDesc given in the
        // slot.
        assertEquals("GDT ad 1 for gdt-pos", ad.getTitle());
        assertEquals(NativeAd.UnionType.GDT, ad.getUnionType());

        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        container.addView(title);
        root.addView(container);
        // Registers the container with the title as the clickable view; the click on the title is
        // then heard after the show.
        ad.registerViewForInteraction(container, title);
        title.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[load 2, show, click]", heard.toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 1) && reported(server, 2000) && reported(server, 3000);
            }
        });
        // Of the reported codes, 7000 is the one the failing-slot test waits for; it must stay
        // absent when both slots succeed.
        assertFalse(reported(server, 7000));
    }

    @Test
    public void aLaterSlotsAdsWaitForTheSlotBeforeIt() throws Exception {
        // The own slot's creatives come over HTTP, after the GDT slot behind it has loaded; the own
        // ad still goes first. Of its two creatives, the one asked for comes.
        startServer("{\"native-2\": [" + slot(1, "g1", "own-pos", "own-1") + "," + slot(2, "g1", "gdt-pos", "") + "]}",
                "{\"own-1\": [{\"" + CacheConstants.KEY_TITLE + "\": \"own ad\", \"" + CacheConstants.KEY_DESCRIPTION
                        + "\": \"own text\"}, {\"" + CacheConstants.KEY_TITLE + "\": \"second own ad\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadNativeAd(activity, "native-2", 1, listener);
        waitForAds();

        assertEquals("[load 1]", heard.toString());
        assertEquals("own ad", ads.get(0).getTitle());
        // The own ad reports the ADX union type.
        assertEquals(NativeAd.UnionType.ADX, ads.get(0).getUnionType());
    }

    @Test
    public void aSlotThatFailsAfterAnotherSucceededDoesNotReachTheApp() throws Exception {
        // The Kuaishou slot has no valid position id: its SDK answers an error after the GDT slot's ads.
        startServer("{\"native-3\": [" + slot(2, "g1", "gdt-pos", "") + "," + slot(10, "g1", "0", "") + "]}", "{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadNativeAd(activity, "native-3", 1, listener);
        waitForAds();
        // The clock is moved on, so the failing slot's error has come before the record is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        assertEquals("[load 1]", heard.toString());
        // The server must log the 7000 report; the record is checked again after it, so the report
        // arrives with no error entry for the app.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 7000);
            }
        });
        assertEquals("[load 1]", heard.toString());
    }

    @Test
    public void aKuaishouAdsAppDownloadReachesTheAppAsItsStatus() throws Exception {
        startServer("{\"native-ks\": [" + slot(10, "g1", "4001", "") + "]}", "{}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadNativeAd(activity, "native-ks", 1, listener);
        waitForAds();
        final NativeAd ad = ads.get(0);
        final List<String> statuses = new ArrayList<>();
        // Each status change is recorded as "status/progress", read from the ad at the time of the
        // change.
        ad.setNativeStatusChangeListener(new NativeAd.NativeStatusChangeListener() {
            @Override
            public void onAdStatusChanged() {
                statuses.add(ad.getDownloadStatus() + "/" + ad.getProgress());
            }
        });
        ((KuaishouNativeAd.KsNativeAdImpl) ad).ksAd.download();

        // download() is called without idling any looper, so all four status changes arrive during
        // that call, in this order.
        assertEquals("[4/0, 4/50, 8/100, 1/100]", statuses.toString());
    }

    /**
     * Builds a feed slot. For example, slot(10, "g1", "4001", "") gives priority 10, provider
     * "gf", groupId "g1" and data with appName "app-10", adDesc "4001" and appId "".
     */
    private static String slot(int priority, String group, String adDesc, String appId) {
        return "{\"priority\": " + priority + ", \"provider\": \"gf\", \"slotType\": \"FEED\", \"groupId\": \""
                + group + "\", \"data\": {\"appName\": \"app-" + priority + "\", \"adDesc\": \"" + adDesc
                + "\", \"appId\": \"" + appId + "\"}}";
    }

    /**
     * Writes {"perAdCode": {AD_CONFIG_PATH: configs, OWN_AD_PATH: ownAds}}; both parts are
     * inserted as raw JSON, so ownAds "{}" means no own creatives.
     */
    private void startServer(String configs, String ownAds) throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": " + configs + ", \""
                + StringConstants.OWN_AD_PATH + "\": " + ownAds + "}}").getBytes("UTF-8"));
        server = AdServer.start(data, folder.newFolder("files"));
    }

    /**
     * Returns on the first entry of any kind, so an error also ends the wait.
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
