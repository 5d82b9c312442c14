package com.pelvavik.plugin;

/**
 * The result type of a task run alone by AsyncTaskRunner.
 */
public interface TaskResult {
}
