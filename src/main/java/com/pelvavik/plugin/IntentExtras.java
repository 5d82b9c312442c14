package com.pelvavik.plugin;

/**
 * Intent extra keys.
 */
public class IntentExtras {
    public static final String TASK_ID = "taskId";
}
