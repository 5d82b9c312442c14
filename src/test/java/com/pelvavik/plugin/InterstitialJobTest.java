/*
 * Runs interstitial loads end to end under Robolectric. Each test writes a per-ad-code JSON config
 * into a temporary folder, starts an AdServer on it, asks FusionAdFactory for an interstitial and
 * waits for the shared listener to set loaded or fill heard. Tests then show the ad and drive its
 * dialog or ad object, idling the main looper so that posted callbacks land before heard is
 * compared as a whole. The slot, writeData and startServer helpers build the JSON and start the
 * server. Every server goes into servers, so the @After method stops it.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.server.AdServer;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An interstitial asked for through FusionAdFactory, its waterfall fetched from the server
 * stand-in, shown by the app, and its show, click and close reaching the app.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {
    /**
     * Gives each test fresh data files and served folders. TemporaryFolder.newFile and newFolder
     * throw if the name is already taken, so startServer can run only once per test because it
     * always writes data.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every server a test starts is listed here so stopServers ends all of them, including both
     * servers of the own-ad dialog test.
     */
    private final List<AdServer> servers = new ArrayList<>();
    /**
     * Ordered record of listener callbacks. Tests compare its toString, for example "[load, show,
     * click, close]", so order, duplicates and any extra error entry all make a check fail.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set only by onInterstitialAdLoad; tests wait for it to be non-null before calling show on
     * it.
     */
    private InterstitialAd loaded;

    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdLoad(InterstitialAd ad) {
            loaded = ad;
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
        public void onAdClosed() {
            heard.add("close");
        }

        @Override
        public void onError(int platform, int code, String msg) {
            // The platform and code go into the entry so an unexpected error both breaks the
            // exact-list checks and shows up in their failure messages.
            heard.add("error " + platform + " " + code);
        }
    };

    @After
    public void stopServers() {
        for (AdServer server : servers) {
            server.stop();
        }
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndClosed() throws Exception {
        // TT interstitial (priority 3, not full screen): the SDK shows it in its own dialog.
        startServer("{\"" + StringConstants.AD_CONFIG_PATH + "\": {\"inter-1\": [" + slot(3, "tt-inter", "") + "]}}");
        // setup() takes the activity through create, start and resume, so it can host the ad's
        // dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadInterstitialAd(activity, "inter-1", listener);
        // waitFor is handed a condition on loaded; show is called only after this, because loaded
        // is null until the load callback has run.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded != null;
            }
        });

        loaded.show(activity);
        // The wait is on the show entry, because the dialog is looked up only after the listener
        // has heard the show.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("show");
            }
        });
        // The SDK's dialog is the latest one Robolectric recorded. The first child of its content
        // frame is taken as the ad view; the cast assumes that frame is a ViewGroup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ad = dialog.findViewById(android.R.id.content);
        ad = ((android.view.ViewGroup) ad).getChildAt(0);
        // A click and then a long click reach the ad view. Idling the main looper runs whatever
        // they posted before the record is checked.
        ad.performClick();
        ad.performLongClick();
        ShadowLooper.idleMainLooper();

        // The record must hold exactly these four entries in this order, with no error between
        // them.
        assertEquals("[load, show, click, close]", heard.toString());
    }

    @Test
    public void aSlotThatFailsInsideItsOwnLoadLeavesItsGroupToTheNextSlot() throws Exception {
        // A splash slot of priority 8 is not supported in an interstitial: it fails at once, while
        // its group is being started.
        startServer("{\"" + StringConstants.AD_CONFIG_PATH + "\": {\"inter-2\": ["
                + slot(8, "", "").replace("INTERSTITIAL", "OPEN_SCREEN") + ", " + slot(3, "tt-inter", "") + "]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The condition takes any first callback, load or error. Idling the looper afterwards lets
        // a later posted callback land before the exact check.
        FusionAdFactory.loadInterstitialAd(activity, "inter-2", listener);
        waitFor(() -> !heard.isEmpty());
        ShadowLooper.idleMainLooper();
        // Only the load: the priority-8 slot that fails while its group starts gives the app no
        // error entry, and the priority-3 slot behind it supplies the ad.
        assertEquals("[load]", heard.toString());
    }

    @Test
    public void ownAdDialogShowsItsImageAndReportsItsCloseByBack() throws Exception {
        // The image is served by a first server; the second one (the plug-in's) names its URL.
        File files = folder.newFolder("files");
        // A 60×50 bitmap saved as PNG into the folder the image server serves. The width of 60
        // checked later shows that the dialog shows this very file.
        Bitmap bitmap = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(files, "ad.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The image server gets an empty data file; only its files folder is used. It must start
        // first, because the creative needs its URL.
        AdServer images = AdServer.start(writeData("images.json", "{}"), files);
        servers.add(images);
        // The creative's imageUrls entry is built from the image server's live URL, so the
        // dialog's image must be fetched over HTTP.
        String creative = "{\"title\": \"Own ad\", \"template\": \"IMAGE\", \"width\": 600, \"height\": 500, "
                + "\"imageUrls\": [\"" + images.url() + "/files/ad.png\"]}";
        startServer("{\"" + StringConstants.AD_CONFIG_PATH + "\": {\"inter-own\": [" + slot(1, "", "own-slot") + "]}, "
                + "\"" + StringConstants.OWN_AD_PATH + "\": {\"own-slot\": [" + creative + "]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadInterstitialAd(activity, "inter-own", listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded != null;
            }
        });
        loaded.show(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // show opens a dialog straight away: no wait is needed before it is looked up.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The image view is found by its resource name, looked up at runtime in the activity's
        // package.
        final ImageView image = dialog.findViewById(activity.getResources().getIdentifier("iv_image", "id",
                activity.getPackageName()));
        // The image arrives after the dialog is shown, so the test waits until the view holds a
        // BitmapDrawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Back closes the dialog: the app hears the close as it does from the close view.
        dialog.cancel();
        // Running the main looper delivers the cancel's callbacks, so the close entry is in heard
        // before the assertions.
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
        assertTrue(heard.toString(), heard.contains("close"));
    }

    @Test
    public void ttFullScreenInterstitialAsksForTheScreensOrientation() throws Exception {
        // replace rewrites the provider and adds a timeout, so slot(3, "tt-full", "") reads
        // ..."provider": "qpcp", "timeout": 3000, "slotType": "INTERSTITIAL"... and selects the
        // full-screen class cast below.
        startServer("{\"" + StringConstants.AD_CONFIG_PATH + "\": {\"inter-full\": [" + slot(3, "tt-full", "")
                .replace("\"gf\"", "\"qpcp\", \"timeout\": 3000") + "]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FusionAdFactory.loadInterstitialAd(activity, "inter-full", listener);
        // The cast below holds only if this slot produced a ToutiaoFullScreenInterstitialAd, whose
        // fullScreenAd field is read through FullScreenVideoJobTest's helper.
        waitFor(() -> loaded != null);

        // TT's vertical (1): the activity stands upright.
        assertEquals(1, FullScreenVideoJobTest.slotOrientation(((ToutiaoFullScreenInterstitialAd) loaded).fullScreenAd));
    }

    /**
     * Builds one waterfall slot. For example, slot(3, "tt-inter", "") gives {"priority": 3,
     * "provider": "gf", "slotType": "INTERSTITIAL", "groupId": "g1", "data": {"appName": "app-3",
     * "appId": "", "adDesc": "tt-inter"}}. Callers reshape it with String.replace, which changes
     * every match in the string.
     */
    private static String slot(int priority, String adDesc, String appId) {
        return "{\"priority\": " + priority + ", \"provider\": \"gf\", \"slotType\": \"INTERSTITIAL\", \"groupId\": \"g1\", "
                + "\"data\": {\"appName\": \"app-" + priority + "\", \"appId\": \"" + appId + "\", \"adDesc\": \"" + adDesc + "\"}}";
    }

    /**
     * Writes json as UTF-8 into a new file named name in the temporary folder and returns that
     * file for AdServer.start.
     */
    private File writeData(String name, String json) throws Exception {
        File data = folder.newFile(name);
        Files.write(data.toPath(), json.getBytes("UTF-8"));
        return data;
    }

    /**
     * Wraps the per-ad-code JSON as {"perAdCode": ...}, serves an empty "none" folder and records
     * the server for stopServers.
     */
    private void startServer(String perAdCode) throws Exception {
        servers.add(AdServer.start(writeData("data.json", "{\"perAdCode\": " + perAdCode + "}"), folder.newFolder("none")));
    }
}
