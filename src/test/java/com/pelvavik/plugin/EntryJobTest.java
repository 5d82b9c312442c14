/*
 * Loads a content page and entry elements through FusionAdFactory from a local AdServer whose
 * config has one VIDEO_CONTENT slot per ad code. The page test first waits for the page callback.
 * It then attaches the load, page and video listeners, and only afterwards commits the page's
 * fragment, so every event raised by the commit reaches the shared event list. The elements test
 * checks that the count asked for comes back. Both tests then wait until the server has recorded
 * the expected report keys, and the server is stopped after each test.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;

import com.pelvavik.fusionsdk.ads.entry.EntryElement;
import com.pelvavik.fusionsdk.ads.entry.EntryElementListener;
import com.pelvavik.fusionsdk.ads.entry.EntryPage;
import com.pelvavik.fusionsdk.ads.entry.EntryPageListener;
import com.pelvavik.server.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Kuaishou content page and entry elements asked for through FusionAdFactory,
 * the waterfall fetched from the server stand-in. The app puts the page's fragment on screen and
 * hears the page's load, page and video events.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    /**
     * Callbacks append short event names in order; the assertions compare the list's text.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theContentPageIsShownWithItsEvents() throws Exception {
        startServer("{\"content-1\": [" + slot("7001") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-cell holder lets the anonymous listener hand the loaded page back to the test
        // body.
        final EntryPage[] page = new EntryPage[1];

        FusionAdFactory.loadEntryPage(activity, "content-1", new EntryPageListener() {
            public void onEntryPageLoad(EntryPage entryPage) {
                page[0] = entryPage;
                heard.add("page");
            }

            public void onError(int platform, int code, String msg) {
                heard.add("error " + platform + " " + code);
            }
        });
        waitFor(() -> !heard.isEmpty());
        assertEquals("[page]", heard.toString());

        // All three listeners are set before the fragment is added. The load, enter and
        // video-start events come from the commit, and a listener set afterwards would miss them.
        page[0].setPageLoadListener(new EntryPage.OnPageLoadListener() {
            public void onLoadStart(EntryPage p, int count) {
                heard.add("load start");
            }

            public void onLoadFinish(EntryPage p, int count) {
                heard.add("load finish");
            }

            public void onLoadError(EntryPage p) {
                heard.add("load error");
            }
        });
        page[0].setPageListener(new EntryPage.PageListener() {
            public void onPageEnter(EntryPage.EntryItem item) {
                heard.add("enter " + item.id);
            }

            public void onPageResume(EntryPage.EntryItem item) {
            }

            public void onPagePause(EntryPage.EntryItem item) {
            }

            public void onPageLeave(EntryPage.EntryItem item) {
            }
        });
        page[0].setVideoListener(new EntryPage.VideoListener() {
            public void onVideoPlayStart(EntryPage.EntryItem item) {
                heard.add("video start " + item.id);
            }

            public void onVideoPlayPaused(EntryPage.EntryItem item) {
            }

            public void onVideoPlayResume(EntryPage.EntryItem item) {
            }

            public void onVideoPlayCompleted(EntryPage.EntryItem item) {
            }

            public void onVideoPlayError(EntryPage.EntryItem item, int what, int extra) {
            }
        });
        // commitNow runs the transaction synchronously, which is why the next line can assert the
        // whole sequence without a waitFor. getPage returns Object, and it is cast to the
        // framework Fragment class.
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) page[0].getPage()).commitNow();

        // The item id heard here, "7001-1", begins with the slot's adDesc 7001.
        assertEquals("[page, load start, load finish, enter 7001-1, video start 7001-1]", heard.toString());
        waitFor(() -> reported(server, 1) && reported(server, 2000));
    }

    @Test
    public void entryElementsAreLoaded() throws Exception {
        startServer("{\"entry-1\": [" + slot("7002") + "]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Asking for 2 elements is expected to produce one callback with a list of size 2.
        FusionAdFactory.loadEntryElements(activity, "entry-1", 2, new EntryElementListener() {
            public void onEntryLoad(List<EntryElement> elements) {
                heard.add("elements " + elements.size());
            }

            public void onError(int platform, int code, String msg) {
                heard.add("error " + platform + " " + code);
            }
        });
        waitFor(() -> !heard.isEmpty());

        assertEquals("[elements 2]", heard.toString());
        waitFor(() -> reported(server, 1));
    }

    /**
     * This wraps the config under perAdCode and AD_CONFIG_PATH. It may be called only once per
     * test, because newFolder("files") throws if that folder already exists.
     */
    private void startServer(String configs) throws Exception {
        server = ServerTestSupport.startServer("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH + "\": "
                + configs + "}}", folder.newFolder("files"));
    }

    /**
     * For example, slot("7001") gives a priority-10 VIDEO_CONTENT slot in group g1 with appName
     * ks-app and adDesc 7001.
     */
    private static String slot(String adDesc) {
        return "{\"priority\": 10, \"provider\": \"sdk\", \"slotType\": \"VIDEO_CONTENT\", \"groupId\": \"g1\","
                + " \"data\": {\"appName\": \"ks-app\", \"adDesc\": \"" + adDesc + "\"}}";
    }
}
