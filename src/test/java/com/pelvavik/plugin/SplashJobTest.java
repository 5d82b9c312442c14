/*
 * Exercises splash loading end to end under Robolectric. Each test seeds an AdServer with a
 * per-ad-code waterfall, asks FusionAdFactory for a splash, and drives the main looper with
 * waitFor or idleFor until the expected views or events appear. The shared listener appends each
 * callback's name to heard, so one string comparison checks both which events reached the app and
 * their order. Assertions then read the view tree through findText or findImage, and the server's
 * received reports through reported or eventTypes. Each test builds its server through
 * startServer, and stopServer stops it afterwards.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A splash asked for through FusionAdFactory, its waterfall fetched from the server
 * stand-in, shown in the app's container (or fetched first and shown by showAd), and its events
 * reaching the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by startServer; stays null in a test that fails before starting one, which is why
     * stopServer checks it.
     */
    private AdServer server;
    /**
     * Callback names in arrival order; errors are stored as "error <platform> <code>", so tests
     * match them by prefix.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The ad passed to onSplashAdLoad; only the preload test waits on it and then calls showAd on
     * it.
     */
    private SplashAd2 fetched;

    /**
     * Shared by every splash test; the interstitial test uses its own listener but writes into the
     * same heard list.
     */
    private final SplashAd2Listener listener = new SplashAd2Listener() {
        @Override
        public void onSplashAdLoad(SplashAd2 ad) {
            fetched = ad;
            heard.add("load");
        }

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdClicked() {
            heard.add("click");
        }

        @Override
        public void onAdSkip() {
            heard.add("skip");
        }

        @Override
        public void onAdDismiss() {
            heard.add("dismiss");
        }

        // Ticks are not recorded, so the countdown tests observe only the final dismiss.
        @Override
        public void onADTick(long millisUntilFinished) {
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
    public void splashSkipsTheFailingSlotAndShowsTheNextInTheContainer() throws Exception {
        // Baidu with no ad place id fails; the TT splash after it in the same group is shown.
        startServer("\"splash-1\": [" + slot(8, "OPEN_SCREEN", "", 0) + ", " + slot(3, "OPEN_SCREEN", "tt-splash", 0) + "]");
        // The content view is replaced with a bare FrameLayout, so the view search below sees only
        // what the plug-in put in the container.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadSplashAd(activity, "splash-1", container, listener);
        // Waits on the show callback rather than on the view, so the text search that follows runs
        // after the app was told the ad is on screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("show");
            }
        });
        // The displayed text includes the slot's adDesc, which is how the test tells that the
        // second slot, not the first, was shown.
        TextView ad = findText(container);
        assertNotNull(ad);
        assertTrue(ad.getText().toString(), ad.getText().toString().contains("tt-splash"));
        ad.performClick();

        // The TT splash counts down 5 s, then the app hears the dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Idling 6 s passes the 5 s countdown; there is no "load" entry because in the direct load
        // path the first event the app hears is show.
        assertEquals("[show, click, dismiss]", heard.toString());

        // The server hears the failed slot (7000), the load (1), show (2000), click (3000) and close (11000).
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reports reach the server asynchronously, so the wait counts them before
                // comparing; five are expected, one per event listed above.
                return eventTypes().size() >= 5;
            }
        });
        List<Integer> types = eventTypes();
        // Sorting makes the comparison independent of the order in which the reports arrived.
        Collections.sort(types);
        assertEquals("[1, 2000, 3000, 7000, 11000]", types.toString());
    }

    @Test
    public void aSlotThatFailsInsideItsOwnLoadLeavesItsGroupToTheNextSlot() throws Exception {
        // Baidu has no express splash: that slot fails at once, while its group is being started.
        startServer("\"splash-2\": [" + slot(8, "FEED", "", 0) + ", " + slot(3, "OPEN_SCREEN", "tt-splash", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadSplashAd(activity, "splash-2", container, listener);
        waitFor(() -> heard.contains("show"));
        // Only show is heard: the first slot's failure stays inside the waterfall and never
        // reaches the app as an error.
        assertEquals("[show]", heard.toString());
    }

    @Test
    public void qySplashReportsItsShowThoughItsListenerComesAfterTheAttach() throws Exception {
        startServer("\"splash-qy\": [" + slot(13, "OPEN_SCREEN", "qy-splash", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The plug-in hands the view to the app (which attaches it) before it sets the listener.
        FusionAdFactory.loadSplashAd(activity, "splash-qy", (ViewGroup) activity.findViewById(android.R.id.content), listener);
        // Waiting on the server's show report (type 2000) checks the report path; the list then
        // confirms the app also heard show.
        waitFor(() -> reported(server, 2000));
        assertEquals("[show]", heard.toString());
    }

    @Test
    public void countdownExpressSplashDismissesAfterItsCount() throws Exception {
        // Slot type 6 (FEED) in a splash waterfall: the TT express ad with the plug-in's countdown.
        startServer("\"splash-express\": [" + slot(3, "FEED", "tt-express", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadSplashAd(activity, "splash-express", container, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(container) != null;
            }
        });
        // Runs work posted while the view was being added, so a dismiss posted at once would
        // already appear here.
        ShadowLooper.idleMainLooper();
        assertTrue(heard.toString(), !heard.contains("dismiss"));

        // 5, 4, ... 0 a second apart, then the dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After 4 s the count has not run out; after 3 more (7 s in all) the dismiss must be the
        // latest event.
        assertTrue(heard.toString(), !heard.contains("dismiss"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("dismiss", heard.get(heard.size() - 1));
    }

    @Test
    public void preloadedSplashShowsOnlyOnShowAdAndReportsItsSkip() throws Exception {
        startServer("\"splash-pre\": [" + slot(3, "OPEN_SCREEN", "tt-pre", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.preloadSplashAd(activity, "splash-pre", container, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fetched != null;
            }
        });
        // Drains posted work so any view the preload added would be in place before the container
        // is checked empty.
        ShadowLooper.idleMainLooper();
        assertEquals(null, findText(container));
        assertEquals("[load]", heard.toString());

        // showAd puts the fetched ad in the container; idling lets its views attach before the
        // search.
        fetched.showAd(container);
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(container));
        ((TtSplashAdapter) fetched).splashAd.skip();
        // Skip is called on the adapter's own splashAd rather than through the view, and its
        // callback is heard without any idling.
        assertEquals("[load, show, skip]", heard.toString());
    }

    @Test
    public void ownSplashShowsItsImageAndCountsDownToADismiss() throws Exception {
        // A real 60×50 PNG, served by a second AdServer from this folder, so the plug-in must
        // download and decode it.
        File files = folder.newFolder("images");
        Bitmap bitmap = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(files, "ad.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Started with "{}" as data: this server is used only for the file under /files/.
        AdServer images = ServerTestSupport.startServer("{}", files);
        try {
            // The declared 600×500 differs from the file's size, so the later width check of 60
            // shows the drawn bitmap is the downloaded file.
            String creative = "{\"title\": \"Own ad\", \"template\": \"IMAGE\", \"width\": 600, \"height\": 500, "
                    + "\"imageUrls\": [\"" + images.url() + "/files/ad.png\"]}";
            // The own slot names its creative by appId "own-slot" instead of an adDesc.
            String own = "{\"priority\": 1, \"provider\": \"gf\", \"slotType\": \"OPEN_SCREEN\", \"groupId\": \"g0\", "
                    + "\"data\": {\"appName\": \"app-1\", \"appId\": \"own-slot\", \"displayDelay\": 3000}}";
            // The argument closes the ad-config object early and opens a sibling object, so with
            // startServer's closing braces the data becomes {"perAdCode": {AD_CONFIG_PATH:
            // {"splash-own": [own]}, OWN_AD_PATH: {"own-slot": [creative]}}}.
            startServer("\"splash-own\": [" + own + "]}, \"" + StringConstants.OWN_AD_PATH + "\": {\"own-slot\": [" + creative + "]");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);

            FusionAdFactory.loadSplashAd(activity, "splash-own", container, listener);
            // Waits until an ImageView holds a BitmapDrawable, meaning the download finished and
            // was decoded, not just that the view exists.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ImageView image = findImage(container);
                    return image != null && image.getDrawable() instanceof BitmapDrawable;
                }
            });
            assertEquals(60, ((BitmapDrawable) findImage(container).getDrawable()).getBitmap().getWidth());
            assertEquals("[show]", heard.toString());

            // Seven seconds covers the own splash's countdown; the only events heard are show,
            // then dismiss.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals("[show, dismiss]", heard.toString());
        } finally {
            // The images server is not the field, so stopServer would not stop it; the finally
            // block does, even when an assertion fails.
            images.stop();
        }
    }

    @Test
    public void splashInADialogShowsTheAdNotAnEmptyFrame() throws Exception {
        // Slot type 5 in an interstitial waterfall: the TT splash inside SplashDialogAd's dialog.
        startServer("\"inter-splash\": [" + slot(3, "OPEN_SCREEN", "tt-dialog", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous listener can hand the loaded ad out to the test.
        final InterstitialAd[] loaded = new InterstitialAd[1];
        FusionAdFactory.loadInterstitialAd(activity, "inter-splash", new InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoad(InterstitialAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onError(int platform, int code, String msg) {
                heard.add("error " + platform + " " + code);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        // The dialog appears only on show; idling lets it and its content attach before the
        // search.
        loaded[0].show(activity);
        ShadowLooper.idleMainLooper();

        // The search starts from the dialog's decor view, since the splash is drawn in the dialog,
        // not in the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ad = findText(dialog.getWindow().getDecorView());
        assertNotNull(ad);
        assertTrue(ad.getText().toString(), ad.getText().toString().contains("tt-dialog"));
        assertEquals("[show]", heard.toString());
    }

    @Test
    public void lastGroupFailingReachesTheAppAsAnError() throws Exception {
        // A single slot with an empty adDesc is the only group, so no slot can succeed.
        startServer("\"splash-none\": [" + slot(3, "OPEN_SCREEN", "", 0) + "]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        FusionAdFactory.loadSplashAd(activity, "splash-none", container, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any first callback ends the wait; the assertion then requires that it was an
                // error and not show.
                return !heard.isEmpty();
            }
        });
        assertTrue(heard.toString(), heard.get(0).startsWith("error"));
    }

    /**
     * Builds one waterfall slot as JSON; the priority also names the app, and groupId is "g" plus
     * the offset. For slot(3, "OPEN_SCREEN", "tt-splash", 0) the group is "g0" and appName
     * "app-3"; each test passes 0, so all slots of a waterfall share one group. Tests pass an
     * empty adDesc for a slot meant to fail.
     */
    private static String slot(int priority, String slotType, String adDesc, int groupOffset) {
        return "{\"priority\": " + priority + ", \"provider\": \"gf\", \"slotType\": \"" + slotType + "\", \"groupId\": \"g"
                + groupOffset + "\", \"data\": {\"appName\": \"app-" + priority + "\", \"adDesc\": \"" + adDesc
                + "\", \"displayDelay\": 3000}}";
    }

    /**
     * Depth-first search for the first visible TextView with non-empty text; visibility is checked
     * on that view only, not on its ancestors, and null means none was found.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ImageView of any visibility or content; null when there is
     * none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads each report's AD_TYPE as an int, in arrival order; getInt throws if a body lacks it,
     * which fails the test.
     */
    private List<Integer> eventTypes() throws Exception {
        List<Integer> types = new ArrayList<>();
        for (String body : server.received(ReportKeys.REPORT_KEY)) {
            types.add(new JSONObject(body).getInt(ReportKeys.AD_TYPE));
        }
        return types;
    }

    /**
     * Nests the ad-code entries under perAdCode and AD_CONFIG_PATH, so "\"a\": [...]" becomes
     * {"perAdCode": {AD_CONFIG_PATH: {"a": [...]}}}; newFolder("files") fails on a second call, so
     * a test can start only one server this way.
     */
    private void startServer(String adCodes) throws Exception {
        server = ServerTestSupport.startServer("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": {" + adCodes + "}}}",
                folder.newFolder("files"));
    }
}
