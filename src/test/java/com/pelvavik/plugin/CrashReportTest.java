/*
 * Checks two paths that send data to a local AdServer started by each test. The first is the
 * default uncaught-exception handler installed by CrashReporter, which posts the crash text to the
 * collapse path and then passes the throwable to the handler that was in place before it. The
 * second is a RequestTask that sends a sweepPackTrack body through RequestSender and then calls
 * the request's consume. Each test stores its server so tearDown can stop it, and tearDown
 * restores the process-wide default handler captured when the test instance was built.
 */
package com.pelvavik.plugin;

import static com.pelvavik.plugin.ServerTestSupport.startServer;
import static com.pelvavik.plugin.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvavik.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private AdServer server;
    /**
     * This is read when the instance is constructed, before any test replaces it. tearDown puts it
     * back so the recording lambda does not stay installed for later tests in the same JVM.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anUncaughtExceptionIsSentAsACrashMessageAndHandedOn() throws Exception {
        server = startServer("{}", null);
        final Throwable[] handedOn = new Throwable[1];
        // This must be installed before init so that CrashReporter finds this lambda as the
        // previous handler. The one-cell array lets the lambda store the throwable it is handed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashReporter.getInstance().init((Application) RuntimeEnvironment.getApplication());
        RuntimeException crash = new IllegalStateException("boom-in-worker");

        // The handler is called directly rather than by letting an exception escape, so the test
        // thread keeps running. The assertions read the server straight after this call with no
        // waitFor, so they expect the post to have finished during it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        List<String> bodies = server.received(StringConstants.COLLAPSE_PATH);
        assertEquals(1, bodies.size());
        String message = new JSONObject(bodies.get(0)).getString("collapseMsg");
        assertTrue(message, message.contains("boom-in-worker"));
        assertSame(crash, handedOn[0]);
    }

    @Test
    public void aSweepPackTrackRequestReachesTheServer() throws Exception {
        server = startServer("{}", null);
        Application app = (Application) RuntimeEnvironment.getApplication();
        final boolean[] consumed = new boolean[1];
        SweepPackTrackTask request = new SweepPackTrackTask() {
            @Override
            public void consume(Object[] param) {
                consumed[0] = param != null;
            }
        };
        // The sent JSON has only pkg. The checks below show that the body reaching the server also
        // carries bid and a non-empty sid, so these are added somewhere on the send path. consume
        // setting the flag is the only signal that the request has finished.
        new RequestTask(request, new Object[]{app}, new RequestSender()).execute(app, "{\"pkg\":\"com.demo\"}");

        waitFor(() -> consumed[0]);
        List<String> bodies = server.received("/sweepPackTrack");
        assertEquals(1, bodies.size());
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("com.demo", body.getString("pkg"));
        assertTrue(body.has("bid"));
        assertTrue(body.toString(), body.optString("sid").length() > 0);
    }
}
