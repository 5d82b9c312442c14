/*
 * Each test writes a waterfall config to a temporary data.json, starts an AdServer on it, and asks
 * FusionAdFactory for a banner in a FrameLayout set as the activity's content. The test then polls
 * until the banner view appears inside the container and checks which slot it came from by the
 * adDesc shown in its text. The listener records every callback as a string in heard, so
 * assertions compare the exact order of events the app received.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.views.PPSBannerView;
import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;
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
 * A banner asked for through FusionAdFactory, its waterfall fetched from the server
 * stand-in, the banner put into the app's container, its show, click and close reaching the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {
    /**
     * Gives each test its own data.json and files folder, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback appends a short tag, and an error also appends its platform and code, e.g.
     * "error 3 5".
     */
    private final BannerAdListener listener = new BannerAdListener() {
        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdClicked() {
            heard.add("click");
        }

        @Override
        public void onAdClosed() {
            heard.add("close");
        }

        @Override
        public void onError(int platform, int code, String msg) {
            heard.add("error " + platform + " " + code);
        }
    };

    @After
    public void stopServer() {
        // Guards the case where a test failed before startServer assigned the field.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void bannerIsPutIntoTheContainerAndItsEventsReachTheApp() throws Exception {
        // One slot at priority 15 whose adDesc "hw-banner" should show up in the banner's text.
        startServer("{\"banner-1\": [" + slot(15, "g1", "hw-banner") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadBannerAd(activity, "banner-1", container, listener);

        final PPSBannerView banner = waitForBanner(container);
        // The show event is awaited by polling, since it is not heard synchronously with the view
        // appearing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("show");
            }
        });
        // The first child of the banner is the TextView that displays the slot's adDesc and takes
        // the clicks.
        TextView ad = (TextView) banner.getChildAt(0);
        assertTrue(ad.getText().toString().contains("hw-banner"));

        // As the expected list shows, a click is heard as "click" and a long click as "close".
        ad.performClick();
        ad.performLongClick();
        // Runs posted main-looper work so both events are delivered before the assertion.
        ShadowLooper.idleMainLooper();

        assertEquals("[show, click, close]", heard.toString());
        // The server reports are polled for rather than asserted at once, so the test waits until
        // both 2000 and 3000 are recorded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 2000) && reported(server, 3000);
            }
        });
    }

    @Test
    public void aFailedFirstSlotFallsThroughToTheNext() throws Exception {
        // The TT slot has no code id, so the TT SDK answers an error; the Huawei slot after it in
        // the same group is the one shown.
        startServer("{\"banner-2\": [" + slot(3, "g1", "") + "," + slot(15, "g1", "hw-next") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadBannerAd(activity, "banner-2", container, listener);

        PPSBannerView banner = waitForBanner(container);
        // The banner text names "hw-next", proving the second slot of group g1 was used.
        assertTrue(((TextView) banner.getChildAt(0)).getText().toString().contains("hw-next"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("show");
            }
        });
        // Only the show is heard: the first slot's error does not reach the app while a later slot
        // succeeds.
        assertEquals("[show]", heard.toString());
    }

    /**
     * Builds one slot's JSON for the "gf" provider as a BANNER; its data holds appName "app-" plus
     * the priority and the given adDesc.
     */
    private static String slot(int priority, String group, String adDesc) {
        return "{\"priority\": " + priority + ", \"provider\": \"gf\", \"slotType\": \"BANNER\", \"groupId\": \""
                + group + "\", \"data\": {\"appName\": \"app-" + priority + "\", \"adDesc\": \"" + adDesc + "\"}}";
    }

    private void startServer(String configs) throws Exception {
        File data = folder.newFile("data.json");
        // The slot lists sit under perAdCode keyed by StringConstants.AD_CONFIG_PATH, and configs
        // maps each ad code to its slot array.
        Files.write(data.toPath(), ("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": " + configs + "}}")
                .getBytes("UTF-8"));
        server = AdServer.start(data, folder.newFolder("files"));
    }

    /** The banner view, once the waterfall has put it into the container (inside the touch layout). */
    private PPSBannerView waitForBanner(final FrameLayout container) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The container must hold exactly one ViewGroup, the touch layout, which itself
                // holds exactly one view.
                return container.getChildCount() == 1 && container.getChildAt(0) instanceof ViewGroup
                        && ((ViewGroup) container.getChildAt(0)).getChildCount() == 1;
            }
        });
        View view = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(view instanceof PPSBannerView);
        return (PPSBannerView) view;
    }
}
