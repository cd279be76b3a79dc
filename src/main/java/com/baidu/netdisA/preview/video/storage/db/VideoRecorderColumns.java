/*
 * Builds and parses the recorder URIs, all of which sit under CONTENT_URI/video_recorder.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class VideoRecorderColumns implements BaseColumns {
    static final Uri RECORDER_URI =
            VideoContract.CONTENT_URI.buildUpon().appendPath("video_recorder").build();

    static long getId(Uri uri) {
        // Reads the second path segment: for .../video_recorder/42 it returns 42, and a
        // non-numeric segment throws NumberFormatException.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    static Uri buildIdUri(long id) {
        return RECORDER_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public static Uri buildBdussUri(String bduss) {
        return RECORDER_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildFileUri(String bduss, String filename) {
        // The result has the form .../video_recorder/video_filename/<name>?bduss=..., which the
        // provider matches as code 3201.
        return RECORDER_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("video_filename").appendPath(filename).build();
    }

    static String getFilename(Uri uri) {
        // Third segment, the file name that follows video_filename.
        return uri.getPathSegments().get(2);
    }
}
