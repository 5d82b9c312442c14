/*
 * Keeps strings in one shared DiskLruCache. cacheToFile encrypts the content with
 * AdSdkHelper.aesCrypt in mode 1, Base64-encodes it and stores it under the MD5 of the name.
 * readCachedString reverses those steps: Base64 decode, then mode 2. Both call initDiskCache
 * first, which opens the cache lazily under a class lock, in external app files when storage
 * allows it and otherwise in a private app directory. Exceptions are caught, so callers get null
 * instead.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

@Deprecated
public class DiskCacheHelper { 
    
    /**
     * Shared by all callers and created only in initDiskCache; volatile so the double-checked
     * creation is seen by other threads. It stays null while opening fails.
     */
    public static volatile DiskLruCache diskCache = null;
    
    /**
     * 读取本地缓存
     */
    public static String readCachedString(Context context, String name) {
        // Returns null for an empty name, a missing entry, an empty file or any exception;
        // otherwise it returns the decrypted text.
        try {
            initDiskCache(context);
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            // Must match the key derivation in cacheToFile, or stored entries are never found.
            String key = AdSdkHelper.md5(name);
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if(snapshot == null) {
                return null;
            }
            InputStream is= null;
            try {
                // A missing file leaves is null, so building the reader below throws and the
                // method ends with null.
                snapshot.streams[0] = new FileInputStream(snapshot.files[0]);
                is = snapshot.streams[0];
            } catch (FileNotFoundException ee) {}

            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line = "";
            StringBuffer sb = new StringBuffer("");
            // readLine drops line terminators, so the lines are concatenated; the NO_WRAP Base64
            // written by cacheToFile is a single line anyway.
            while((line = in.readLine()) != null){
                sb.append(line);
            }
            in.close();
            
            int len = sb.length();
            if(len > 0 ) {
                String str = sb.toString();
                if (TextUtils.isEmpty(str)) {
                    // ignore cache
                    return str;
                } else {
                    // Undoes cacheToFile in reverse order: Base64 decode first, then aesCrypt in
                    // mode 2.
                    byte[] base64 = Base64.decode(str.getBytes(), Base64.NO_WRAP);
                    // 2: decrypt
                    byte[] decrypted = AdSdkHelper.aesCrypt(2, "".getBytes(), base64);
                    str = new String(decrypted);
                    return str;
                }
            }
        }  catch (Exception e) {}
        return null;
    }
    
    /**
     * A null context returns without creating the cache, and later diskCache calls then throw
     * inside the callers' catch blocks.
     */
    public static void initDiskCache(Context context) {
        
        if (context == null) {
            return;
        }
        try {     
            // Double-checked: the unlocked test skips the lock once the cache exists, and the
            // locked test stops two threads from both opening it.
            if(diskCache == null) {
                synchronized (DiskCacheHelper.class) {
                    if (diskCache == null) {
                        try {
                            File cacheDir;
                            // -1 selects the private directory; 0 is external storage without
                            // write permission on API 19 or later; 1 is external storage with
                            // write permission. For example, mounted storage without permission on
                            // API 18 stays -1.
                            int status = -1;
                            String sd = Environment.getExternalStorageState();
                            
                            if (Environment.MEDIA_MOUNTED.equals(sd)) {
                                boolean isWriteGranted = (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
                                if(!isWriteGranted) {
                                    // From API 19, app-specific external directories need no write
                                    // permission, so status 0 still uses them.
                                    if(Build.VERSION.SDK_INT >= 19) {
                                        status = 0;
                                    }
                                } else {
                                    status = 1;
                                }
                            }
                            if(status < 0) {
                                cacheDir = new File(context.getDir("", Context.MODE_PRIVATE), "cache");    
                            } else {
                                cacheDir = new File(context.getExternalFilesDir(""),"cache");
                            }
                            // Opens with version 0, one value per entry and a 10 * 1024 * 1024 =
                            // 10485760 byte limit. If this throws, diskCache stays null and the
                            // next call tries again.
                            diskCache = DiskLruCache.open(cacheDir, 0, 1, 1024 * 1024 * 10);
                        } catch(Exception e) {
                            
                        }
                    }
                }
            }
            
        } catch (Exception e) {    }
        
    }
    
    /**
     * Returns the file backing the stored entry, or null when the name or content is empty or any
     * step fails.
     */
    public static File cacheToFile(Context context, String name, String content) {
        File realFile = null;
        try {
            initDiskCache(context);
            if(TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
                return null;
            }
            if (content != null) {
                // encrypt contents, 1: encrypt
                String encryptContent = new String(Base64.encode(AdSdkHelper.aesCrypt(1, "".getBytes(), content.getBytes()), Base64.NO_WRAP));
                
                // Same MD5 key as readCachedString, so the two methods meet on one entry.
                String key = AdSdkHelper.md5(name);
                DiskLruCache.Editor editor = diskCache.edit(key, -1);
                OutputStream os = editor.newOutputStream(0);
    
                os.write(encryptContent.getBytes());
                os.close();
                // commit the edit
                if (editor.hasErrors) {
                    diskCache.completeEdit(editor, false);
                    diskCache.remove(editor.entry.key);
                } else {
                    diskCache.completeEdit(editor, true);
                }
    
                // The flush happens before the lookup, and the returned file is the committed
                // entry's value file.
                diskCache.flush();
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if(snapshot != null) {
                    realFile = snapshot.files[0];
                }
            }
        } catch (Exception e) {}
        return realFile;
    }
    
}
