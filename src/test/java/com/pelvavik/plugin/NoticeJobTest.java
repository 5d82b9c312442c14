package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.reported;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;

import com.pelvavik.fusionsdk.ads.notice.NoticeAd;
import com.pelvavik.fusionsdk.ads.notice.NoticeAdListener;
import com.pelvavik.server.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice asked for through FusionAdFactory. The own ad comes from the server stand-in and
 * is drawn by the server's template in an AdWebView; the test plays the page's part (its console
 * messages). The card slides in over the activity, its show is heard, a click on it is heard and
 * takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private final List<String> heard = new ArrayList<>();

    private final NoticeAdListener listener = new NoticeAdListener() {
        public void onNoticeAdLoad(NoticeAd ad) {
            heard.add("load");
        }

        public void onAdShow() {
            heard.add("show");
        }

        public void onAdClicked() {
            heard.add("click");
        }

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
    public void theNoticeCardIsShownOverTheActivityAndClicked() throws Exception {
        server = ServerTestSupport.startServer("{\"perAdCode\": {\"" + StringConstants.AD_CONFIG_PATH
                + "\": {\"notice-1\": [{\"priority\": 1, \"provider\": \"gf\", \"slotType\": \"NOTICE\", \"groupId\": \"g1\","
                + " \"subType\": \"<div id='notice'></div>\", \"data\": {\"appId\": \"own-notice\", \"expire\": 5000}}]}, \""
                + StringConstants.OWN_AD_PATH + "\": {\"own-notice\": [{\"" + CacheConstants.KEY_TITLE + "\": \"notice title\", \""
                + CacheConstants.KEY_DESCRIPTION + "\": \"notice text\"}]}}}", folder.newFolder("files"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        FusionAdFactory.loadNoticeAd(activity, "notice-1", listener);
        waitFor(() -> pendingRenderer() != null);
        AdWebView webView = pendingRenderer().webView;
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<script>window.nativeAd={title:'notice title',desc:'notice text'"));
        assertTrue(page, page.endsWith("<div id='notice'></div>"));
        // The own ad has no image: the page reads empty (false) values, not the text 'null'.
        assertTrue(page, page.contains(",imageUrl:'',iconUrl:'',"));

        // Frames come only when the test moves the clock, so the card's 9 s animation is not run
        // to its end at once.
        ShadowChoreographer.setPaused(true);
        console(webView, "onRenderSuccess");
        assertEquals("[load, show]", heard.toString());
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof RoundCardView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());

        console(webView, "onAdClicked");
        assertEquals("[load, show, click]", heard.toString());
        assertEquals(1, content.getChildCount());
        waitFor(() -> reported(server, 1) && reported(server, 2000) && reported(server, 3000));
    }

    /** The page's script writing to the console. */
    private static void console(AdWebView webView, String message) {
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    /**
     * The renderer whose render timeout waits on the main looper: the page is not on screen before
     * it renders, so its web view is found through the timeout.
     */
    private static NativeAdHandler.NativeAdRenderer pendingRenderer() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() instanceof NativeAdHandler.NativeAdRenderer) {
                return (NativeAdHandler.NativeAdRenderer) m.getCallback();
            }
        }
        return null;
    }
}
