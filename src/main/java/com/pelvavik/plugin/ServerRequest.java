package com.pelvavik.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the request classes that the plug-in sends to its server.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ServerRequest {
}
