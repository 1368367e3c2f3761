/*
 * Asks the system to index a saved file so it shows up in media listings, using both the scan
 * broadcast and MediaScannerConnection.
 */
package com.alnonia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MediaScanHelper {

    public static void scanFile(Context context, String filePath, String mimeType, MediaScannerConnection.OnScanCompletedListener listener) {

        // An empty path or a non-regular file still calls the listener with a null Uri, so callers
        // waiting for completion hear back even when no scan runs.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onScanCompleted(filePath, null);
            }
            return;
        }

        File file = new File(filePath);
        if (!FileChecks.isRegularFile(file)) {
            if (listener != null) {
                listener.onScanCompleted(filePath, null);
            }
            return;
        }

        try {
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Throwable th) {

        }

        // A failure to start the scan also reports a null Uri; a failed broadcast above is
        // ignored, so this second path still runs.
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mimeType}, listener);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onScanCompleted(filePath, null);
            }
        }
    }

}
