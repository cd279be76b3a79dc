/*
 * Names the download_files_log table and its columns. It also builds the table's content uri,
 * which is the log authority uri with the path segment downloadlog appended; DownloadLogDao builds
 * its calls from these constants.
 */
package com.baidu.netdisA.log.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadLogTable implements BaseColumns, LogContract.TransferColumns {
    public static final String TABLE_NAME = "download_files_log";

    public static final String LOG_LOCAL_URL = "local_url";
    public static final String LOG_REMOTE_URL = "remote_url";
    public static final String LOG_FILE_ID = "file_id";
    public static final String LOG_IS_SMOOTH_VIDEO = "is_smooth_video";
    public static final Uri CONTENT_URI = LogContract.CONTENT_URI.buildUpon().appendPath("downloadlog").build();

}
