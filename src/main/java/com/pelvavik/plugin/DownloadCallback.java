package com.pelvavik.plugin;

/**
 * Hears an advertised app's download finish and its install, as the networks report them.
 */
public interface DownloadCallback {
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
