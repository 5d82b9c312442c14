package com.pelvavik.plugin;

/**
 * A task that runs its request and gives back the server's answer.
 */
public interface ExecutableTask {
    Object execute();
}
