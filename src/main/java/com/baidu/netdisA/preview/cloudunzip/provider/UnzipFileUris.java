/*
 * Builds and parses unzip_files URIs whose one extra path segment carries an encoded server path,
 * plus a bduss query parameter.
 */
package com.baidu.netdisA.preview.cloudunzip.provider;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.util.List;

/**
 * 用于云解压的URI创建
 *
 */
public class UnzipFileUris extends CloudFiles {
    private static final Uri UNZIP_FILES_URI = UnzipContract.CONTENT_URI.buildUpon()
            .appendPath("unzip_files").build();

    public static Uri buildUri(String fileName, String bduss) {
        // fileName must be non-null; adding a missing trailing separator makes a name with and
        // without the separator map to the same provider key.
        if (!fileName.endsWith((FileUtils.SEPARATOR))) {
            fileName += FileUtils.SEPARATOR;
        }
        // Uri.encode turns separators into escapes, so the whole path stays one segment, which
        // parseServerPath reads back at index 1; appendPath encodes again, getPathSegments removes
        // that layer, and Uri.decode removes the first.
        return UNZIP_FILES_URI.buildUpon().appendPath(Uri.encode(fileName))
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static String parseServerPath(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String serverPath = pathSegments.get(1);
        return Uri.decode(serverPath);
    }
}
