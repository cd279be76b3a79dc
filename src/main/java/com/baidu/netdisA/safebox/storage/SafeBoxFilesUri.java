package com.baidu.netdisA.safebox.storage;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.file.FileUtils;

public class SafeBoxFilesUri extends CloudFiles {

    /**
     * 文件列表Uri.
     */
    private static final Uri FILES_URI = SafeBoxContract.CONTENT_URI.buildUpon().appendPath("safeboxfiles")
            .appendPath("files").build();

    /**
     * Get uri of files list.
     */
    public static Uri buildFilesUri2(final String bduss) {
        // Matches provider code 200, which covers every row in safe_box_file_list.
        return FILES_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Get files uri in an directory.
     *
     * @param dir   of the files required.
     * @param bduss of current uid.
     * @return uri to query.
     */
    public static Uri buildDirectoryFilesUri2(final String dir, final String bduss) {
        // dir is encoded into one segment, so its separators stay inside it. No trailing separator
        // is added, unlike buildDirectorySilentUri; matches code 203.
        return FILES_URI.buildUpon().appendPath("directory").appendPath(Uri.encode(dir)).appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Get the decoded directory path from uri.
     *
     * @param uri which contains directory path encoded
     * @return directory path
     */
    public static String decodeDirectory(final Uri uri) {
        // Segment 3 follows safeboxfiles/files/<kind>/, so this suits serverpath uris.
        return Uri.decode(uri.getPathSegments().get(3));
    }

    /**
     * Get uri of an file using file id.
     *
     * @param fileId of the file to query.
     * @return uri to get file info.
     */
    public static Uri buildFidUri(final String fileId) {
        // This uri has no bduss parameter.
        return FILES_URI.buildUpon().appendPath(fileId).build();
    }

    /**
     * Get uri of the files in a directory that does not notify observers on change.
     *
     * @param dir   of the files to access.
     * @param bduss to be accessed.
     * @return uri to access the directory files without notification.
     */
    public static Uri buildDirectorySilentUri(final String dir, final String bduss) {

        // FileUtils.SEPARATOR is appended when missing, so "x" and "x" + SEPARATOR give the same
        // uri.
        String directory = dir;
        if (!directory.endsWith(FileUtils.SEPARATOR)) {
            directory += FileUtils.SEPARATOR;
        }
        return FILES_URI.buildUpon().appendPath("directory").appendPath(Uri.encode(directory)).appendPath("files")
                .appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", "false").build();
    }

    /**
     * Get uri of an file using server path.
     *
     * @param path  of the file to query.
     * @param bduss of the file to access.
     * @return uri to get file info.
     */
    public static Uri buildServerPathUri2(final String path, final String bduss) {
        // The whole path becomes one segment, which decodeDirectory reads back; matches code 201.
        final String encodedPath = Uri.encode(path);
        return FILES_URI.buildUpon().appendPath("serverpath").appendPath(encodedPath)
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Get directory uri for the given bduss.
     *
     * @param path  to set in uri.
     * @param bduss of current user.
     * @return uri of the directory.
     */
    public static Uri buildDirectoryUri2(final String path, final String bduss) {

        String directory = path;
        if (!directory.endsWith(FileUtils.SEPARATOR)) {
            directory += FileUtils.SEPARATOR;
        }

        // Without a files segment this matches code 204, which covers subdirectories only.
        return FILES_URI.buildUpon().appendPath("directory").appendPath(Uri.encode(directory))
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

}
