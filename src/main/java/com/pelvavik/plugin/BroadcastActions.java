package com.pelvavik.plugin;

/**
 * The broadcast action ActionMessageReceiver listens for.
 */
public interface BroadcastActions {
    String RECEIVER_ACTION = "receiverAction";
}
