/*
 * Builds refresh URIs under cloudfiles/refresh_files, each with the encoded bduss: a plain one, a
 * directory one, and a directory-state one ending in state. The directory builders first add a
 * trailing separator, so /a and /a/ give the same URI.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.file.FileUtils;

public class RefreshFiles implements BaseColumns, CloudFileContract.FilesColumns {

    private static final Uri refreshFilesUri = CloudFileContract.baseUri.buildUpon().appendPath(
            "refresh_files").build();

    public static Uri buildRefreshUri(String bduss) {

        return refreshFilesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static Uri buildRefreshDirectoryUri(String path, String bduss) {

        if (!path.endsWith(FileUtils.SEPARATOR)) {
            path += FileUtils.SEPARATOR;
        }

        return refreshFilesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(path)).appendQueryParameter(
                "bduss", Uri.encode(bduss)).build();

    }

    /**
     * 这个接口仅限于获取目录路径
     */
    public static String getRefreshDirectoryPath(Uri uri) {

        // Segments are cloudfiles, refresh_files, directory and the path, so index 3 is the path
        // for both directory builders. The extra Uri.decode undoes the Uri.encode applied before
        // appendPath.
        return Uri.decode(uri.getPathSegments().get(3));

    }

    /**
     * Shares the directory URI's first four segments, so getRefreshDirectoryPath also returns the
     * path from a state URI.
     */
    public static Uri buildRefreshStateUri(String path, String bduss) {

        if (!path.endsWith(FileUtils.SEPARATOR)) {
            path += FileUtils.SEPARATOR;
        }

        return refreshFilesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(path)).appendPath("state")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();

    }

}
