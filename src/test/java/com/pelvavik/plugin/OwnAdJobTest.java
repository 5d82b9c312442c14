/*
 * Exercises own ads and downloads under Robolectric with two AdServers: a media server serving the
 * files folder and recording requests, and the plug-in's server holding ad configs and own
 * creatives and logging events. startServers must run first in each test. It creates files, writes
 * a 60×50 PNG and any app.apk into it, and starts the media server. It then swaps the "MEDIA"
 * placeholder left by mediaUrl for the media server's live URL before it starts the plug-in's
 * server. Tests load through FusionAdFactory or ImageLoadParams, drive views with clicks or touch
 * events and Robolectric's DownloadManager and broadcasts, and check the listener's record,
 * started intents, media requests and reported events.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmCallBack;
import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.server.AdServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An own ad fetched from the server stand-in, bound, shown and clicked with its
 * tracking URLs fired; its image through the disk cache; an advertised app downloaded and handed
 * to the installer; a network's download confirm answered by the host.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdJobTest {
    /**
     * Holds data files and the served folder; startServers creates "files" and start creates each
     * data file, so both run once per name per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every AdServer that start launches, stopped together in stopServers; the hand-built
     * HttpServer in the broken-download test is stopped by that test instead.
     */
    private final List<AdServer> servers = new ArrayList<>();
    /** The plug-in's server (ad configs, creatives, events). */
    private AdServer server;
    /** The media server: images, the app file, tracking URLs. */
    private AdServer media;
    /**
     * The folder both servers serve. start reads it, so it must be set by startServers first.
     */
    private File files;
    /**
     * Ordered record of listener callbacks, compared as a whole string.
     */
    private final List<String> heard = new ArrayList<>();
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
    public void stopServers() {
        for (AdServer s : servers) {
            s.stop();
        }
    }

    @Test
    public void ownAdIsFetchedShownAndClickedWithItsTrackingUrls() throws Exception {
        // URLs built before the media server exists come out as "MEDIA/...", which startServers
        // rewrites to the live URL. The tracking URLs carry macros that the plug-in fills in
        // before it requests them.
        startServers("{\"template\": \"IMAGE\", \"title\": \"Own ad\", \"description\": \"Own text\", "
                + "\"imageUrls\": [\"" + mediaUrl("/files/ad.png") + "\"], \"width\": 600, \"height\": 300, "
                + "\"landingUrl\": \"https://landing.invalid/page\", "
                + "\"eventUrls1\": [\"" + mediaUrl("/track/show?t=__RESPONSE_TIME__&lng=__LONGITUDE__") + "\"], "
                + "\"eventUrls2\": [\"" + mediaUrl("/track/click?t=__TIMESTAMP__&x=__DOWN_X__&y=__UP_Y__&w=__WIDTH__&h=__HEIGHT__")
                + "\"]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // Loads the default slot from startServers: "native-own", priority 1, with own creative
        // "own-1".
        FusionAdFactory.loadNativeAd(activity, "native-own", 1, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        assertEquals("[load 1]", heard.toString());
        NativeAd ad = ads.get(0);
        assertEquals("Own ad", ad.getTitle());
        assertEquals("Own text", ad.getDesc());
        // Only the low 8 bits of the creative type are compared.
        assertEquals(2, ad.getCreativeType() & 0xff);
        // mediaUrl now sees the started media server, so it returns the same live URL that was
        // written into the creative.
        assertEquals(mediaUrl("/files/ad.png"), ad.getImageUrl());
        assertEquals(NativeAd.UnionType.ADX, ad.getUnionType());

        // Bound into an attached container: the exposure; then a touch (down, up) on the registered view.
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        root.addView(container);
        ad.registerViewForInteraction(container, title);
        // Idling the main looper delivers the exposure once the container sits in the attached
        // root.
        ShadowLooper.idleMainLooper();
        assertEquals("[load 1, show]", heard.toString());
        // Down at (5, 7) and up at (6, 8); the click URL must then carry x=5 from the down and y=8
        // from the up.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 7, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 8, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("[load 1, show, click]", heard.toString());

        // The click opens the landing page as an ACTION_VIEW intent from the activity.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://landing.invalid/page"), page.getData());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the plug-in's event reports and the tracking hits on the media server
                // arrive over HTTP after the click, so the test waits for all four.
                return reported(server, 2000) && reported(server, 3000) && !media.received("/track/show").isEmpty()
                        && !media.received("/track/click").isEmpty();
            }
        });
        // The macros are filled: the response time, an unknown longitude as -999.
        String show = media.received("/track/show").get(0);
        assertTrue(show, show.matches("t=\\d+&lng=-999"));
        // The click's points and the container's size.
        assertEquals("x=5&y=8&w=" + container.getWidth() + "&h=" + container.getHeight(),
                media.received("/track/click").get(0).replaceFirst("t=\\d+&", ""));
        // Guards the size check: the macros must carry a real laid-out size, not zero.
        assertTrue(container.getWidth() > 0 && container.getHeight() > 0);
    }

    @Test
    public void anImageReachesItsViewThroughTheDiskCache() throws Exception {
        // "{}" gives an own creative with no fields; this test only uses the media server and the
        // PNG in files.
        startServers("{}");
        // Resets the static cache reference before this test's loads.
        ImageDiskCache.diskCache = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView first = new ImageView(activity);
        ImageLoadParams params = ImageLoadParams.create();
        params.url = mediaUrl("/files/ad.png");
        params.into(first);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getDrawable() instanceof BitmapDrawable;
            }
        });
        // The loaded bitmap is 60 wide, matching the PNG written by startServers.
        assertEquals(60, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        // Exactly one request so far for the image path.
        assertEquals(1, media.received("/files/ad.png").size());

        // Once cached, the image comes from the disk: the server is not asked again.
        final ImageView second = new ImageView(activity);
        ImageLoadParams again = ImageLoadParams.create();
        again.url = mediaUrl("/files/ad.png");
        again.into(second);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.getDrawable() instanceof BitmapDrawable;
            }
        });
        // Still one request after the second load, so the second image came from the disk cache.
        assertEquals(1, media.received("/files/ad.png").size());
    }

    @Test
    public void anImageWhoseDownloadBreaksOffIsCachedOnTheNextLoad() throws Exception {
        startServers("{}");
        ImageDiskCache.diskCache = null;
        // A media server whose first answer breaks off after a few bytes; the second is whole.
        final byte[] png = Files.readAllBytes(new File(files, "ad.png").toPath());
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, which the URL later reads back from getAddress.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The counter tells the first request from later ones and gives the total checked
                // at 955.
                boolean first = asked.incrementAndGet() == 1;
                // HttpServer treats a length of 0 as a chunked body of unknown size; the second
                // answer declares the full length.
                exchange.sendResponseHeaders(200, first ? 0 : png.length);
                // The first answer sends only 10 bytes and then throws, so the exchange is dropped
                // mid-body.
                exchange.getResponseBody().write(png, 0, first ? 10 : png.length);
                exchange.getResponseBody().flush();
                if (first) {
                    throw new IOException("connection lost");
                }
                exchange.close();
            }
        });
        images.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/ad.png";
            ImageLoadParams params = ImageLoadParams.create();
            params.url = url;
            params.into(new ImageView(activity));
            // The loads run one after another: the second asks again and gets the image.
            final ImageView second = new ImageView(activity);
            ImageLoadParams again = ImageLoadParams.create();
            again.url = url;
            again.into(second);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return second.getDrawable() instanceof BitmapDrawable;
                }
            });
            // Two requests: the cut-off first download was not kept as a cached image, so the
            // second load asked again.
            assertEquals(2, asked.get());
        } finally {
            // This server is not in servers, so it is stopped here, even when the test fails.
            images.stop(0);
        }
    }

    @Test
    public void anAdvertisedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Written to the folder root before startServers, which copies it into files so the media
        // server can serve it.
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), "apk bytes".getBytes("UTF-8"));
        // "renderType" 2 with an APK landing URL; the ad then reports interaction type 2.
        startServers("{\"template\": \"TXT\", \"title\": \"Game\", \"renderType\": 2, "
                + "\"landingUrl\": \"" + mediaUrl("/files/app.apk") + "\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FusionAdFactory.loadNativeAd(activity, "native-own", 1, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ads.isEmpty();
            }
        });
        NativeAd ad = ads.get(0);
        assertEquals(2, ad.getInteractionType());
        // Id 0 is taken first, so the ad's download gets a different id.
        DownloadManager manager = takeDownloadIdZero(activity);
        FrameLayout container = new FrameLayout(activity);
        root.addView(container);
        ad.registerViewForInteraction(container, container);
        container.performClick();
        ShadowLooper.idleMainLooper();

        // The download is enqueued with the app's name; the test then does the DownloadManager's
        // part: it fetches the file to the request's destination and broadcasts the completion.
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // Two requests: the placeholder from takeDownloadIdZero and the ad's own download.
        assertEquals(2, shadowManager.getRequestCount());
        // The plug-in's download id is looked up in DownloadTaskCache by the landing URL it was
        // enqueued for.
        long id = DownloadTaskCache.getInstance().entries.get(mediaUrl("/files/app.apk")).downloadId;
        DownloadManager.Request request = shadowManager.getRequest(id);
        assertEquals("Game", shadowOf(request).getDescription().toString());
        Uri destination = shadowOf(request).getDestination();
        File apk = new File(destination.getPath());
        apk.getParentFile().mkdirs();
        // The test fetches the APK from the request's source URL itself and copies it to the
        // destination path.
        Files.copy(new URL(shadowOf(request).getUri().toString()).openStream(), apk.toPath());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the download id; the plug-in reacts to it once the main
        // looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Uri is a content Uri whose authority is the package name plus
        // ".AdxFileProvider" and whose path is the APK's absolute path.
        assertEquals("content://" + activity.getPackageName() + ".AdxFileProvider" + apk.getAbsolutePath(),
                install.getData().toString());
        // The manifest declares the provider that hands out that Uri.
        assertNotNull(activity.getPackageManager().resolveContentProvider(install.getData().getAuthority(), 0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 24) && reported(server, 4000);
            }
        });
    }

    @Test
    public void aFailedDownloadStartsAgainOnTheNextClick() throws Exception {
        // none.apk is never written into files.
        startServers("{\"title\": \"Game\", \"renderType\": 2, \"landingUrl\": \"" + mediaUrl("/files/none.apk") + "\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FusionAdFactory.loadNativeAd(activity, "native-own", 1, listener);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ads.isEmpty();
            }
        });
        DownloadManager manager = takeDownloadIdZero(activity);
        FrameLayout container = new FrameLayout(activity);
        root.addView(container);
        ads.get(0).registerViewForInteraction(container, container);
        container.performClick();
        ShadowLooper.idleMainLooper();

        // The download fails: no file. The failure is reported (event 23), not as an install.
        long id = DownloadTaskCache.getInstance().entries.get(mediaUrl("/files/none.apk")).downloadId;
        // The request is marked failed before the completion broadcast, so the plug-in sees a
        // failed download rather than a file.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        // No installer intent follows a failed download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        container.performClick();
        ShadowLooper.idleMainLooper();
        // Three requests: the placeholder, the first click's download and the one the second click
        // enqueues again.
        assertEquals(3, shadowOf(manager).getRequestCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported(server, 23);
            }
        });
        // 5000 must not be among the reported codes.
        assertTrue(!reported(server, 5000));
    }

    @Test
    public void aDownloadConfirmAnsweredByTheHostReachesTheNetwork() throws Exception {
        // data does not start with {"perAdCode", so startServers wraps it. The "{}" creative goes
        // unused, because the default config is built only when data is null.
        startServers("{}", "{\"" + StringConstants.AD_CONFIG_PATH + "\": {\"splash-gdt\": [{\"priority\": 2, "
                + "\"provider\": \"gf\", \"slotType\": \"OPEN_SCREEN\", \"groupId\": \"g1\", "
                + "\"data\": {\"appName\": \"gdt-app\", \"adDesc\": \"gdt-pos\"}}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<SplashAd2> splash = new ArrayList<>();
        FusionAdFactory.preloadSplashAd(activity, "splash-gdt", container, new SplashAd2Listener() {
            @Override
            public void onSplashAdLoad(SplashAd2 ad) {
                splash.add(ad);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
                heard.add("click");
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onError(int platform, int code, String msg) {
                heard.add("error " + code);
            }
        });
        // The wait ends on a loaded splash or on an error; splash.get(0) below then fails if only
        // an error came.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !splash.isEmpty() || !heard.isEmpty();
            }
        });
        final List<DownloadAdConfirmCallBack> asked = new ArrayList<>();
        ((SplashAd) splash.get(0)).setDownloadConfirmListener(new DownloadAdConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity a, int scenes, String infoUrl, DownloadAdConfirmCallBack callBack) {
                heard.add("confirm " + infoUrl);
                asked.add(callBack);
            }
        });
        splash.get(0).showAd(container);
        // The splash text view is found in the window's decor view by its exact text.
        TextView view = findText((ViewGroup) activity.getWindow().getDecorView(), "GDT splash ad for gdt-pos");

        // The host cancels: the network goes no further. It confirms: the network's click follows.
        view.performClick();
        // Each click asks the host once. asked.get(0) belongs to the first click, whose cancel
        // must produce no click entry.
        asked.get(0).onCancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[confirm https://gdt.invalid/app/gdt-pos]", heard.toString());
        view.performClick();
        // The second click's callback is confirmed, so the network's click follows and reaches the
        // listener.
        asked.get(1).onConfirm();
        ShadowLooper.idleMainLooper();
        assertEquals("[confirm https://gdt.invalid/app/gdt-pos, confirm https://gdt.invalid/app/gdt-pos, click]",
                heard.toString());
    }

    /** Starts the media server, then the plug-in's server with one own slot whose creative is given. */
    private void startServers(String creative) throws Exception {
        startServers(creative, null);
    }

    /**
     * With data null, builds the default config: slot "native-own", priority 1, appId "own-1",
     * whose creative list holds creative. "MEDIA" in creative is replaced first, at every
     * occurrence.
     */
    private void startServers(String creative, String data) throws Exception {
        files = folder.newFolder("files");
        Bitmap bitmap = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(files, "ad.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File apk = new File(folder.getRoot(), "app.apk");
        if (apk.exists()) {
            Files.copy(apk.toPath(), new File(files, "app.apk").toPath());
        }
        media = start("media.json", "{}");
        creative = creative.replace("MEDIA", media.url());
        if (data == null) {
            data = "{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": {\"native-own\": [{\"priority\": 1, "
                    + "\"provider\": \"gf\", \"slotType\": \"FEED\", \"groupId\": \"g1\", \"data\": {\"appId\": \"own-1\"}}]}, "
                    + "\"" + StringConstants.OWN_AD_PATH + "\": {\"own-1\": [" + creative + "]}}}";
        }
        // For example, data "{\"adConfig\": ...}" becomes "{\"perAdCode\": {\"adConfig\": ...}}",
        // while data already starting with {"perAdCode" is written as it is.
        server = start("data.json", data.startsWith("{\"perAdCode\"") ? data : "{\"perAdCode\": " + data + "}");
    }

    /**
     * Writes json to a new data file named name and starts an AdServer serving files; files must
     * already be set. The server is added to servers for teardown.
     */
    private AdServer start(String name, String json) throws Exception {
        File data = folder.newFile(name);
        Files.write(data.toPath(), json.getBytes("UTF-8"));
        AdServer s = AdServer.start(data, files);
        servers.add(s);
        return s;
    }

    /** The media server's URL for path; "MEDIA" + path before it runs (replaced when it starts). */
    private String mediaUrl(String path) {
        // For example, mediaUrl("/files/ad.png") gives "MEDIA/files/ad.png" before the media
        // server starts and its live URL plus "/files/ad.png" afterwards.
        return (media == null ? "MEDIA" : media.url()) + path;
    }

    /** Robolectric's DownloadManager numbers downloads from 0, a device's from 1: id 0 goes to another download. */
    private static DownloadManager takeDownloadIdZero(Activity activity) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // This request only takes id 0; its URL is never served by either server.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        return manager;
    }

    /**
     * Depth-first search in child order. contentEquals compares the view's CharSequence with text;
     * returns null when no view matches.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
