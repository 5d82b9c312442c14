package com.pelvavik.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import dalvik.system.BaseDexClassLoader;

/**
 * Stand-in for the device's dex runtime under Robolectric, where no dex file can be read: a
 * DexClassLoader finds the classes of its file as a JVM jar's.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoader {
    private URLClassLoader jar;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws Exception {
        jar = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, null);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jar.loadClass(name);
    }
}
