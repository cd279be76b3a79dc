/*
 * Defines the authority and base URI of the app-backup provider, plus helpers that read
 * per-request query parameters. The URIs built here and in the sibling contracts carry the
 * account's bduss as an encoded query parameter. The provider compares that value with the
 * signed-in account before querying or inserting. is_notify lets a caller turn off change
 * notifications for one request.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

public class AppBackupContract implements BaseContract{
    /**
     * AppBackupProvider registers every one of its URI patterns under this same constant, so the
     * two stay in step.
     */
    public static final String AUTHORITY = AppBuildInfo.packageName + ".appbackup";

    /** 是否通知，依赖于{@link Uri#getQueryParameter} */
    static final String PARAMETER_IS_NOTIFY = "is_notify";

    /** 用户bduss，依赖于{@link Uri#getQueryParameter} */
    static final String PARAMETER_BDUSS = "bduss";

    static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY).buildUpon().build();

    /** 是否要进行通知 */
    static boolean isNotify(Uri uri) {
        final String isNotify = uri.getQueryParameter(PARAMETER_IS_NOTIFY);
        // A missing or empty is_notify means notify. Otherwise Boolean.parseBoolean applies, so
        // "TRUE" gives true and any other text, such as "no", gives false.
        return TextUtils.isEmpty(isNotify) ? true : Boolean.parseBoolean(isNotify);
    }

    /** 用户bduss */
    static String getBduss(Uri uri) {
        // The builders encode the bduss with Uri.encode before appendQueryParameter encodes it
        // again. getQueryParameter undoes only the second encoding, so this decode restores the
        // original value.
        return Uri.decode(uri.getQueryParameter(PARAMETER_BDUSS));
    }

    public static class AppDownloadTasks extends TransferContract.DownloadTasks {
        /**
         * downloads, downloads/scheduler, downloads/processing and downloads/sync match provider
         * codes 102, 104, 106 and 108 respectively.
         */
        private static final Uri downloadsUri = AppBackupContract.CONTENT_URI.buildUpon().appendPath("downloads").build();
        private static final Uri schedulerUri = downloadsUri.buildUpon().appendPath("scheduler").build();
        private static final Uri processingUri = downloadsUri.buildUpon().appendPath("processing").build();
        private static final Uri syncUri = downloadsUri.buildUpon().appendPath("sync").build();

        public AppDownloadTasks() {
        }

        /**
         * The clear URI (code 109) carries no bduss. When a helper is already open, the provider's
         * delete for 109 runs on it without comparing any bduss.
         */
        public static Uri buildClearUri() {
            return downloadsUri.buildUpon().appendPath("clear").build();
        }

        public static Uri buildDownloadsUri(String bduss) {
            return downloadsUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri buildSchedulerUri(String bduss) {
            return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri buildProcessingUri(String bduss) {
            return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri buildSyncUri(String bduss) {
            return syncUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public interface Query {
            /**
             * Column names of the app_download_task table, in the order AppBackupDatabase declares
             * them apart from date, which comes last here.
             */
            String[] projection = new String[]{"_id", "package_name", "local_url", "remote_url", "size", "state", "offset_size", "extra_info_num", "date"};
        }
    }

    public interface AppInfoColumns {
    }

    public interface AppRestoreListColumns extends AppInfoColumns {
    }

    public interface AppRestoreListQuery {
        /**
         * Column names of the app_restore_list view, matching the projection AppBackupDatabase
         * uses to create it.
         */
        String[] projection = new String[]{"_id", "app_name", "app_package", "app_icon", "download_url", "md5", "app_size", "is_installed", "state", "offset_size", "extra_info_num"};
    }
}
