/*
 * File utilities for copying a stream into a file, looking up named directories on external
 * storage and parsing path extensions.
 */
package com.alnonia.app.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    static String dataFilePathKey = "data_file_path";



    /**
     * Replaces any existing destFile, copies in 4096-byte chunks until read returns -1, and
     * returns false on IOException. The output stream is closed in finally, while closing input is
     * left to the caller.
     */
    public static final boolean copyStream(InputStream input, File destFile) {

        boolean done = false;
        try {
            if (destFile.exists()) {
                FileUtils.deleteQuietly(destFile);
            }
            FileOutputStream os = new FileOutputStream(destFile);
            byte[] data = new byte[4096];
            int count;
            try {
                while ((count = input.read(data)) >= 0) {
                    os.write(data, 0, count);
                }
            } finally {
                os.close();
            }
            done = true;
        } catch (IOException ex) {

        }

        return done;

    }

    public static File getExternalFile(String name) {
        return ExternalStorage.getFileInExternalStorage(name);
    }

    public static String getExtensionOrDefault(String path, String defaultExtension) {
        String extension = getExtension(path);
        if (extension != null) {
            return extension;
        }
        return defaultExtension;
    }

    public static String getExtension(String path) {
        if (path != null) {
            int length = path.length();
            int index = path.lastIndexOf(".");
            // The pre-increment moves past the dot, so a path without a dot or ending in a dot
            // gives null; "a/b.jpg" has its dot at 3, giving "jpg".
            if (index >= 0 && ++index < length) {
                return path.substring(index);
            }
        }
        return null;
    }
}
