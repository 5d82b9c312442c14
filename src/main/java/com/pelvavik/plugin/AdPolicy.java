package com.pelvavik.plugin;

/**
 * The policy that AppIdentity holds for its device id; nothing reads it.
 */
public class AdPolicy {
}
