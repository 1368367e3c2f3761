/*
 * Small file-system predicates used before writing to external storage and before media scanning.
 */
package com.alnonia.app.utils;

import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class FileChecks {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Returns false for null. An existing directory passes, a missing path is created with its
     * parents, and an existing regular file is deleted and replaced by a directory; the result is
     * false if the deletion or mkdirs fails.
     */
    public static boolean ensureDirectory(File directory) {
        boolean done = false;
        if (directory != null) {
            if (!directory.exists()) {
                done = directory.mkdirs();
            } else if (directory.isDirectory()) {
                done = true;
            } else if (FileUtils.deleteQuietly(directory)) {
                done = directory.mkdirs();
            }
        }
        return done;
    }


    public static boolean isWritableDirectory(File dir) {
        return ensureDirectory(dir) && dir.canWrite();
    }


    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }


    public static final boolean isRegularFile(File file) {
        return fileExists(file) && file.isFile();
    }



}
