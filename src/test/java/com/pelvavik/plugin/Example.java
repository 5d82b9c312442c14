/*
 * Runs the whole host flow once as a single Robolectric test, with ShadowDexClassLoader standing
 * in for the dex class loader. It writes the plug-in jar into a temporary files folder, starts
 * AdServer on the example data file, and initializes the SDK. It then requests each ad kind in
 * turn: splash twice, then banner, interstitial, native, reward video and full-screen video. Every
 * listener event goes through print, which both logs it and adds it to a list. The waitFor calls
 * poll that list, so each step starts only after the previous one has produced its event. Because
 * the main looper is paused, timed phases are pushed forward with idleFor rather than real sleeps.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAdListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAd;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.pelvavik.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The README's example, not a test: it does the host's part. It starts the server stand-in with
 * src/test/resources/example/server-data.json, starts the SDK, asks for each kind of ad through
 * FusionAdFactory and prints what the app's listeners hear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexClassLoader.class)
public class Example {
    /**
     * This is every printed event in order. The waits check it for membership, or for a count in
     * the case of a second splash show.
     */
    private final List<String> heard = new ArrayList<>();

    private void print(String line) {
        heard.add(line);
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        // The plug-in jar is written into this folder before the server starts, and the folder is
        // handed to AdServer.start.
        File files = Files.createTempDirectory("example").toFile();
        ServerTestSupport.writePluginJar(files);
        AdServer server = AdServer.start(new File("src/test/resources/example/server-data.json"), files);
        print("server stand-in at " + server.url());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        AdSdkInitializer.initSdk((Application) activity.getApplicationContext(), "example-channel", "example-user",
                () -> print("sdk: onSdkInitSuccess"));
        // No ad is requested until the initialization callback has printed its line.
        waitFor(() -> heard.contains("sdk: onSdkInitSuccess"));

        // The splash gets its own container so it can be detached after dismissal and attached
        // again for the second splash.
        FrameLayout splashContainer = new FrameLayout(activity);
        container.addView(splashContainer);
        SplashAdListener splashListener = new SplashAdListener() {
            public void onAdShow() {
                print("splash: show");
            }

            public void onAdClicked() {
                print("splash: click");
            }

            public void onAdSkip() {
                print("splash: skip");
            }

            public void onAdDismiss() {
                print("splash: dismiss");
            }

            public void onADTick(long millisUntilFinished) {
                print("splash: tick " + millisUntilFinished);
            }

            public void onError(int platform, int code, String msg) {
                print("splash: error " + platform + " " + code);
            }
        };
        FusionAdFactory.loadSplashAd(activity, "splash-1", splashContainer, splashListener);
        waitFor(() -> heard.contains("splash: show"));
        // This advances the paused main looper's clock by six seconds, so callbacks delayed on it
        // run at once instead of after real time. The dismiss wait below depends on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> heard.contains("splash: dismiss"));
        container.removeView(splashContainer);

        // The splash's exposure had the plug-in fetch the ad code's jar into its disk cache; at the
        // next splash's exposure it decodes the jar, loads it and calls its method.
        ServerTestSupport.awaitJarDownloads();
        // This reports how many times the server served the jar, the names in the cache directory,
        // and whether PluginJarLoader has a class loader for 1 yet.
        print("plug-in jar: downloaded " + server.received("/jars/plugin.jar").size() + " time(s), checked and kept in the cache "
                + Arrays.toString(CacheFileHelper.getCacheDir(activity).list()) + ", loaded: " + (PluginJarLoader.getClassLoader(1) != null));
        container.addView(splashContainer);
        FusionAdFactory.loadSplashAd(activity, "splash-1", splashContainer, splashListener);
        // heard already holds the first splash's show, so this waits for a second occurrence
        // rather than using contains.
        waitFor(() -> Collections.frequency(heard, "splash: show") == 2);
        // Compared with the earlier print, this shows whether the second splash's exposure loaded
        // the jar.
        print("plug-in jar: loaded: " + (PluginJarLoader.getClassLoader(1) != null));
        container.removeView(splashContainer);

        FusionAdFactory.loadBannerAd(activity, "banner-1", container, new BannerAdListener() {
            public void onAdShow() {
                print("banner: show");
            }

            public void onAdClicked() {
                print("banner: click");
            }

            public void onAdClosed() {
                print("banner: close");
            }

            public void onError(int platform, int code, String msg) {
                print("banner: error " + platform + " " + code);
            }
        });
        waitFor(() -> heard.contains("banner: show"));

        final InterstitialAd[] interstitial = new InterstitialAd[1];
        FusionAdFactory.loadInterstitialAd(activity, "inter-1", new InterstitialAdListener() {
            public void onInterstitialAdLoad(InterstitialAd ad) {
                interstitial[0] = ad;
                print("interstitial: loaded");
            }

            public void onAdShow() {
                print("interstitial: show");
            }

            public void onAdClicked() {
                print("interstitial: click");
            }

            public void onAdClosed() {
                print("interstitial: close");
            }

            public void onError(int platform, int code, String msg) {
                print("interstitial: error " + platform + " " + code);
            }
        });
        // show can be called only on the instance handed to onInterstitialAdLoad, so the test
        // waits for it first.
        waitFor(() -> interstitial[0] != null);
        interstitial[0].show(activity);
        waitFor(() -> heard.contains("interstitial: show"));

        final List<NativeAd> natives = new ArrayList<>();
        FusionAdFactory.loadNativeAd(activity, "native-1", 1, new NativeAdListener() {
            public void onNativeAdLoad(List<NativeAd> list) {
                natives.addAll(list);
                print("native: " + list.size() + " loaded");
            }

            public void onAdShow(NativeAd ad) {
                print("native: show");
            }

            public void onAdClicked(NativeAd ad, View view) {
                print("native: click");
            }

            public void onError(int platform, int code, String msg) {
                print("native: error " + platform + " " + code);
            }
        });
        waitFor(() -> !natives.isEmpty());
        FrameLayout nativeContainer = new FrameLayout(activity);
        TextView title = new TextView(activity);
        nativeContainer.addView(title);
        container.addView(nativeContainer);
        // The title is registered as the interactive view, so clicking it should produce the
        // native click event.
        natives.get(0).registerViewForInteraction(nativeContainer, title);
        title.performClick();
        waitFor(() -> heard.contains("native: click"));

        final RewardVideoAd[] reward = new RewardVideoAd[1];
        FusionAdFactory.loadRewardVideoAd(activity, "reward-1", "example-user", "example-session", new RewardVideoAdListener() {
            public void onRewardVideoAdLoad(RewardVideoAd ad) {
                reward[0] = ad;
                print("reward: loaded");
            }

            public void onAdShow() {
                print("reward: show");
            }

            public void onAdClicked() {
                print("reward: click");
            }

            public void onAdClosed() {
                print("reward: close");
            }

            public void onVideoComplete() {
                print("reward: video complete");
            }

            public void onReward(String rewardId) {
                print("reward: reward " + rewardId);
            }

            public void onError(int platform, int code, String msg) {
                print("reward: error " + platform + " " + code);
            }
        });
        waitFor(() -> reward[0] != null);
        reward[0].show(activity);
        // This advances the main looper sixteen seconds so timed playback callbacks run. After
        // that the test waits for the exact reward id string gold-10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> heard.contains("reward: reward gold-10"));
        ((KsRewardVideoWrapper) reward[0]).rewardVideoAd.close();
        // The cast on the line above reaches the wrapper's underlying ad and closes it directly;
        // this waits for the close event that follows.
        waitFor(() -> heard.contains("reward: close"));

        final FullScreenVideoAd[] full = new FullScreenVideoAd[1];
        FusionAdFactory.loadFullScreenVideoAd(activity, "full-1", new FullScreenVideoAdListener() {
            public void onFullScreenVideoAdLoad(FullScreenVideoAd ad) {
                full[0] = ad;
                print("full-screen: loaded");
            }

            public void onFullScreenVideoCached() {
                print("full-screen: cached");
            }

            public void onAdShow() {
                print("full-screen: show");
            }

            public void onAdClicked() {
                print("full-screen: click");
            }

            public void onAdClosed() {
                print("full-screen: close");
            }

            public void onVideoSkipped() {
                print("full-screen: skipped");
            }

            public void onVideoComplete() {
                print("full-screen: video complete");
            }

            public void onError(int platform, int code, String msg) {
                print("full-screen: error " + platform + " " + code);
            }
        });
        waitFor(() -> full[0] != null);
        full[0].show(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ((KsFullScreenVideoWrapper) full[0]).fullScreenVideoAd.close();
        waitFor(() -> heard.contains("full-screen: close"));

        // This prints how many bodies the server received under ReportKeys.REPORT_KEY across the
        // whole run.
        print("events at the server: " + server.received(ReportKeys.REPORT_KEY).size());
        // The class has no @After method, so the server is stopped here. A failed wait earlier
        // would leave it running.
        server.stop();
    }
}
