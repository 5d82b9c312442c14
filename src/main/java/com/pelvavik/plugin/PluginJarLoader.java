package com.pelvavik.plugin;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public class PluginJarLoader {
    public static final SparseArray<ClassLoader> classLoaders = new SparseArray<>();
    public static final SparseArray<AdSlotConfig> plugins = new SparseArray<>();

    public synchronized static ClassLoader getClassLoader(int key) {
        return classLoaders.get(key);
    }

    public synchronized static AdSlotConfig getPlugin(int key) {
        return plugins.get(key);
    }

    public synchronized static void loadPlugin(Context context, AdSlotConfig config) {
        int slotId = 0;
        File cacheInfo = null;

        try {
            slotId = config.slotId;
            String md5 = config.title;
            String jarUrl = config.description;

            ClassLoader loader = classLoaders.get(slotId);
            AdSlotConfig item = plugins.get(slotId);
            if (loader != null && item != null) {
                plugins.put(slotId, config);
                return;
            }

            File plainFile = null;

            boolean isOk = false;

            try{
                AdSdkHelper.initDiskCache(context);
                DiskLruCache diskCache = AdSdkHelper.diskCache;
                DiskLruCache.Snapshot snapshot = diskCache.get(md5);
                if(snapshot != null){
                    plainFile = snapshot.getFile(0);
                }
                if(plainFile != null){
                    String fMd5 = AdSdkHelper.fileMd5(plainFile);
                    if(md5.equals(fMd5)){
                        isOk = true;
                    }else{
                        diskCache.remove(md5);
                        plainFile.delete();
                    }
                }
            }catch(Exception e){
            }

            if(!isOk){
                plainFile = null;
            }

            if(plainFile != null && plainFile.exists()) {
                // check MD5
                String fileMd5 = AdSdkHelper.fileMd5(plainFile);
                if(!fileMd5.equals(md5)){
                    if(plainFile.exists()){
                        plainFile.delete();
                    }
                }else{
                    cacheInfo = CacheFileHelper.writeEncryptedCache(context, jarUrl, md5, plainFile);

                    if (cacheInfo != null && cacheInfo.exists() && cacheInfo.length() > 0) {
                        // Android 14 refuses to load a writable dex file.
                        cacheInfo.setReadOnly();
                        loader = new DexClassLoader(
                                cacheInfo.getAbsolutePath(),
                                context.getFilesDir().getAbsolutePath(),
                                null,
                                context.getClassLoader()
                        );
                        classLoaders.put(slotId, loader);
                        plugins.put(slotId, config);
                    }

                    if (!isPluginReady(config)) {
                        if (classLoaders.get(slotId) != null) {
                            classLoaders.put(slotId, null);
                            classLoaders.remove(slotId);
                        }
                        if (plugins.get(slotId) != null) {
                            plugins.put(slotId, null);
                            plugins.remove(slotId);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            try{
                deleteFile(cacheInfo);
                if (classLoaders.get(slotId) != null) {
                    classLoaders.put(slotId, null);
                    classLoaders.remove(slotId);
                }
                if (plugins.get(slotId) != null) {
                    plugins.put(slotId, null);
                    plugins.remove(slotId);
                }
            }catch(Throwable ignore){
            }
        }
        deleteFile(cacheInfo);
    }

    public static void reportPlugin(Context context, AdSlotConfig config){
        try{
            final int slotId = config.slotId;
            final PluginEntry entry = config.getAdItem(0);

            int version = 0;

            if(entry != null){
                version = readPluginVersion(slotId, entry);
            }

            AdResourceDownloader.download(context, config, version);
        }catch(Exception e){
        }
    }

    public static boolean isPluginReady(AdSlotConfig config) {
        boolean ready = false;
        try {
            final int slotId = config.slotId;
            final PluginEntry entry = config.getAdItem(0);

            int ver = -1;

            if(entry != null){
                ver = readPluginVersion(slotId, entry);
            }else{
                try {
                    final int flowId = config.slotId;
                    final PluginEntry item = config.getFirstAdItem();
                    final int pos = item.pos;
                    final String cls = item.className;
                    final String method = CacheConstants.VERSION_METHOD;
                    final int methodId = item.methodId;
                    Class<?> clazz = getClassLoader(flowId).loadClass(cls);
                    if (clazz != null) {
                        Object obj = clazz.newInstance();
                        Method md = clazz.getDeclaredMethod(method);
                        md.setAccessible(true);
                        Object result = md.invoke(obj);
                        if(result instanceof String) {
                            ver = Integer.parseInt((String) result);
                        }
                    }
                } catch (Exception igonre) {
                    ver = -1;
                }
            }

            if (ver > 0) {
                ready = true;
            }
        } catch (Exception e) {
        }
        return ready;
    }

    public static void deleteFile(File file) {
        try {
            if (Build.VERSION.SDK_INT < 29) {
                if (file != null) {
                    file.delete();
                }
            } else {
                if (file != null) {
                    file.deleteOnExit();
                }
            }
        } catch (Exception igonre) {
        }
    }

    public static int readPluginVersion(int loaderId, PluginEntry item){
        int ver = -1;
        try {
            Class<?> clazz = getClassLoader(loaderId).loadClass(item.className);
            if (clazz != null) {
                Object obj = clazz.newInstance();
                Method md = clazz.getDeclaredMethod(item.methodName);
                md.setAccessible(true);
                Object result = md.invoke(obj);
                if(result instanceof String){
                    ver = Integer.parseInt((String) result);
                }
            }
        } catch (Exception igonre) {
        }
        return ver;
    }

}
