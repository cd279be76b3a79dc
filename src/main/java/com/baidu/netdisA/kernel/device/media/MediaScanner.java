package com.baidu.netdisA.kernel.device.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Tells the media store about a file the app has just written, so galleries and players see it.
 */
public class MediaScanner {

    public static void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
