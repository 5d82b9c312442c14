package com.pelvavik.plugin;

import static org.junit.Assert.assertTrue;

import com.pelvavik.server.AdServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Starts the server stand-in with the data a test gives, and waits for the main looper's work. */
public class ServerTestSupport {

    public static AdServer startServer(String dataJson, File filesDir) throws Exception {
        File data = File.createTempFile("server", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), dataJson.getBytes("UTF-8"));
        return AdServer.start(data, filesDir);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
