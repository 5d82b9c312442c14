package com.pelvavik.plugin;

/**
 * A payload for ReportTask, with the lock its sender waits on until the report is done.
 */
public class ReportRequest {
    public static String reportTag = "ReportRequest";
    public final Object lock = new Object();
    public Object payload;
}
