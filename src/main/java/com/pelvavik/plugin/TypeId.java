/*
 * Runtime-retained annotation for fields and types carrying a single int value, readable through
 * reflection.
 */
package com.pelvavik.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface TypeId {
    int value();
}
