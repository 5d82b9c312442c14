package com.pelvavik.plugin;

/**
 * Takes ReportTask's event after each report.
 */
public class ReportEventHandler {
    /**
     * Nothing in the code tells what an event (100 after a report) leads to; it is taken and dropped.
     */
    public static void reportEvent(int event, Object data) {
    }
}
