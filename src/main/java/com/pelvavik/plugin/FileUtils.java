/*
 * Small file helpers: writeFile replaces a file's text, creating the file and any missing parent
 * directories first. The close helpers flush and close streams and only print any IOException.
 */
package com.pelvavik.plugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Returns false on null arguments, when the path exists but is not a file, when the parent is
     * missing and cannot be created or is not a directory, or when creating or writing fails. The
     * file is opened without append, so old content is replaced.
     */
    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        if (file.exists()) {
            if (!file.isFile()) {
                return false;
            }
        } else {
            File parentFile = file.getParentFile();
            // A path with no parent component, such as a bare file name, yields a null parent and
            // fails here.
            if (!(parentFile != null && (parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs()))) {
                return false;
            }
            try {
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeWriter(writer);
        }
    }

    public static void closeReader(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flushes before closing so buffered text reaches the file; writeFile never flushes on its own
     * and relies on this call in its finally block.
     */
    public static void closeWriter(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }
}
