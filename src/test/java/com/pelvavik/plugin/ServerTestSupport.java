package com.pelvavik.plugin;

import static org.junit.Assert.assertTrue;

import com.pelvavik.server.AdServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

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

    /** Compiles src/test/resources/example/jar/sample/Plugin.java into the folder as plugin.jar. */
    public static void writePluginJar(File dir) throws Exception {
        assertTrue(ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
                "src/test/resources/example/jar/sample/Plugin.java") == 0);
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plugin.jar")))) {
            jar.putNextEntry(new JarEntry("sample/Plugin.class"));
            jar.write(Files.readAllBytes(new File(dir, "sample/Plugin.class").toPath()));
        }
    }

    /** Waits for the plug-in jar downloads started so far; later ones start a new pool. */
    public static void awaitJarDownloads() throws Exception {
        AdResourceDownloader.threadPool.shutdown();
        assertTrue(AdResourceDownloader.threadPool.awaitTermination(10, TimeUnit.SECONDS));
        AdResourceDownloader.threadPool = null;
    }

    /** Whether the server stand-in received an event of this type. */
    public static boolean reported(AdServer server, int event) {
        for (String body : server.received(ReportKeys.REPORT_KEY)) {
            if (body.contains("\"" + ReportKeys.AD_TYPE + "\":" + event + ",") || body.contains("\"" + ReportKeys.AD_TYPE + "\":" + event + "}")) {
                return true;
            }
        }
        return false;
    }
}
