/*
 * Resolves writable directories on mounted external storage, returning null when storage is not
 * mounted or cannot be made writable.
 */
package com.alnonia.app.utils;

import android.os.Environment;

import java.io.File;

public class ExternalStorage {

    public static File getFileInExternalStorage(String name) {
        File file = null;
        File root = getExternalStorageDir();
        if (root != null) {
            // name is treated as a directory: the check creates it, or replaces a regular file of
            // that name with a directory.
            File fileOnSD = new File(root, name);
            file = FileChecks.isWritableDirectory(fileOnSD) ? fileOnSD : null;
        }
        return file;
    }

    public static File getExternalStorageDir() {
        File dir = null;
        if (FileChecks.isExternalStorageMounted()) {
            File sd = Environment.getExternalStorageDirectory();
            dir = FileChecks.isWritableDirectory(sd) ? sd : null;
        }
        return dir;
    }
}
