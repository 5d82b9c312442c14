package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.awaitJarDownloads;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.splash.SplashAdListener;
import com.pelvavik.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad code's plug-in jar listed by the server stand-in, downloaded at a splash's
 * exposure into the disk cache and checked against its MD5; at the next exposure decoded, loaded
 * and its method called with the ad's context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexClassLoader.class)
public class PluginJarJobTest {
    private static final String KEY = "jar-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private File files;
    private final List<String> heard = new ArrayList<>();

    private final SplashAdListener listener = new SplashAdListener() {
        public void onAdShow() {
            heard.add("show");
        }

        public void onAdClicked() {
        }

        public void onAdSkip() {
        }

        public void onAdDismiss() {
        }

        public void onADTick(long millisUntilFinished) {
        }

        public void onError(int platform, int code, String msg) {
            heard.add("error " + platform + " " + code);
        }
    };

    @Before
    public void freshPluginState() throws Exception {
        AdSdkHelper.diskCache = null;
        AdResourceDownloader.lastRequestTimes.clear();
        files = folder.newFolder("files");
        ServerTestSupport.writePluginJar(files);
    }

    @After
    public void stopServerAndUnload() {
        server.stop();
        PluginJarLoader.classLoaders.clear();
        PluginJarLoader.plugins.clear();
    }

    @Test
    public void jarIsDownloadedCheckedDecodedAndCalledAtTheSplashExposure() throws Exception {
        startServer("");
        showSplash();
        awaitJarDownloads();
        assertEquals(1, server.received("/jars/plugin.jar").size());
        byte[] jar = Files.readAllBytes(new File(files, "plugin.jar").toPath());
        File served = folder.newFile("served");
        Files.write(served.toPath(), ThreadUtils.encrypt(KEY.getBytes(), jar));
        String title = AdSdkHelper.fileMd5(served);
        assertNotNull("kept: its MD5 is the title", AdSdkHelper.diskCache.get(title));
        assertNull("not loaded at the first exposure", PluginJarLoader.getClassLoader(1));

        Activity second = showSplash();
        File decoded = new File(CacheFileHelper.getCacheDir(second), title + CacheFileHelper.CACHE_SUFFIX);
        assertArrayEquals(jar, Files.readAllBytes(decoded.toPath()));
        assertFalse(Files.getPosixFilePermissions(decoded.toPath()).contains(PosixFilePermission.OWNER_WRITE));
        List<Object[]> calls = (List<Object[]>) PluginJarLoader.getClassLoader(1).loadClass("sample.Plugin").getField("calls").get(null);
        assertEquals(1, calls.size());
        assertSame(second, calls.get(0)[0]);
    }

    @Test
    public void aJarWhoseMd5IsNotItsTitleIsRemovedAndNeverLoaded() throws Exception {
        startServer("\"" + StringConstants.KEY_TITLE + "\": \"00000000000000000000000000000000\", ");
        showSplash();
        awaitJarDownloads();
        assertEquals(1, server.received("/jars/plugin.jar").size());
        assertNull(AdSdkHelper.diskCache.get("00000000000000000000000000000000"));

        showSplash();
        assertNull(PluginJarLoader.getClassLoader(1));
    }

    private Activity showSplash() throws Exception {
        heard.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        FusionAdFactory.loadSplashAd(activity, "splash-1", container, listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("[show]", heard.toString());
        return activity;
    }

    private void startServer(String title) throws Exception {
        server = ServerTestSupport.startServer("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": {\"splash-1\": [{"
                + "\"priority\": 3, \"provider\": \"gf\", \"slotType\": \"OPEN_SCREEN\", \"data\": {\"appName\": \"tt-app\", \"adDesc\": \"tt-splash\"}}]}, "
                + "\"" + StringConstants.AD_LIST_PATH + "\": {\"splash-1\": [{\"slotId\": 1, " + title + "\"description\": \"" + KEY + "\", \"jar\": \"plugin.jar\", "
                + "\"adItems\": [{\"pos\": 0, \"className\": \"sample.Plugin\", \"methodName\": \"ver\"}, "
                + "{\"pos\": 1, \"className\": \"sample.Plugin\", \"methodName\": \"onSplashShow\"}]}]}}}", files);
    }
}
