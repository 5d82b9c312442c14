/*
 * Stores encrypted text as suffixed files in a directory under the app's internal files dir, and
 * reads or deletes them. writeEncryptedCache reads the key file's bytes through readFileBytes,
 * encrypts the content with them and overwrites the target. clearCache removes only files carrying
 * the cache suffix. Failures come back as null or false results instead of exceptions.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CacheFileHelper {
    public static final String CACHE_DIR = CacheConstants.CACHE_DIR_NAME;
    public static final String CACHE_SUFFIX = CacheConstants.CACHE_FILE_SUFFIX;

    /**
     * 获取缓存目录
     */
    public static File getCacheDir(Context context) {
        // Creates the directory on first use; the mkdirs result is not checked, so a failed create
        // still returns the File.
        File cacheDir = new File(context.getFilesDir(), CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static boolean clearCache(Context context){
        try {
            File dir = getCacheDir(context);
            // getCacheDir already tries to create the directory, so this returns true only when
            // that create failed and there is nothing to delete.
            if (!dir.exists()) {
                return true;
            }
            boolean deleteAllSuccess = true;
            for (File file : dir.listFiles()) {
                // Files without the suffix are left alone; one failed delete makes the result
                // false, but the loop still tries the rest.
                if (file != null && file.getName().endsWith(CACHE_SUFFIX)) {
                    Boolean deleteSuccess = file.delete();
                    if (!deleteSuccess) {
                        deleteAllSuccess = false;
                    }
                }
            }
            return deleteAllSuccess;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 写入加密缓存文件
     */
    public static File writeEncryptedCache(Context context, String content, String fileName, File keyFile) {
        boolean result = false;
        File cacheFile = null;
        FileOutputStream outputStream = null;
        try {
            // 创建缓存文件
            String actualFileName = fileName + CACHE_SUFFIX;
            File cacheDir = getCacheDir(context);
            cacheFile = new File(cacheDir, actualFileName);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // 获取加密内容
            byte[] secretBytes = ThreadUtils.encrypt(content.getBytes(), readFileBytes(keyFile));
            // 写入缓存
            outputStream = new FileOutputStream(cacheFile);
            outputStream.write(secretBytes);
            outputStream.flush();
            outputStream.close();
            result = true;
        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
            }
        }
        // Any failure on the way returns null, even if the file was already created.
        return (result ? cacheFile : null);
    }

    /**
     * 读取字节
     */
    public static byte[] readFileBytes(File file) {
        try {
            // 获取文件内容
            byte[] buf = new byte[1024];
            int len = -1;
            byte[] secretBytes = null;
            FileInputStream tempFIS = null;
            ByteArrayOutputStream tempBAOS = null;
            try {
                tempFIS = new FileInputStream(file);
                tempBAOS = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks; if opening or reading throws, secretBytes stays null
                // and null is returned.
                while ((len = tempFIS.read(buf)) != -1) {
                    tempBAOS.write(buf, 0, len);
                }
                secretBytes = tempBAOS.toByteArray();
            } catch (Exception e) {
            } finally {
                try {
                    if (tempFIS != null) tempFIS.close();
                    if (tempBAOS != null) tempBAOS.close();
                } catch (Exception e) {
                }
            }
            return secretBytes;
        } catch (Exception e) {
            return null;
        }
    }
}
