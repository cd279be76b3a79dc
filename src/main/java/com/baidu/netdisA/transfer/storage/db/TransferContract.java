/*
 * Defines the content URIs and column projections for the transfer provider. Every URI descends
 * from contentUri: the download and upload task roots add one segment, the processing, finished,
 * failed and scheduler URIs add another, and helper methods append query parameters such as bduss,
 * is_notify and is_delete_file. The nested Query interfaces hold the column arrays to request for
 * each kind of list. Static initialisation order matters because each derived URI is built from
 * one defined before it.
 */
package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

import android.provider.BaseColumns;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class TransferContract implements BaseContract {

    /**
     * The authority part is the appPackageName constant inherited from BaseContract, the same
     * string as AUTHORITY below.
     */
    public static final Uri contentUri = Uri.parse("content://" + appPackageName + "/transfer");

    /**
     * The transfer tables are served by the provider registered for the package name.
     */
    public static final String AUTHORITY = appPackageName;

    /**
     * Lower-case alias holding the same string as AUTHORITY.
     */
    public static final String authority = AUTHORITY;


    /**
     * Declares no members; it reaches the task classes through TransferUris.
     */
    public interface TasksColumns {
}

    public static class DownloadTasks extends TransferUris {
        public static final Uri contentUri;
        public static final Uri failedUri;
        public static final Uri finishedUri;
        public static final Uri processingUri;
        public static final Uri schedulerUri;

        static {
            // contentUri must be assigned first: the qualified name DownloadTasks.contentUri
            // compiles even before assignment, so moving a derived line above it would dereference
            // null and fail class initialisation.
            contentUri = TransferContract.contentUri.buildUpon().appendPath("downloadtasks").build();
            processingUri = DownloadTasks.contentUri.buildUpon().appendPath("processing").build();
            finishedUri = DownloadTasks.contentUri.buildUpon().appendPath("finished").build();
            failedUri = DownloadTasks.contentUri.buildUpon().appendPath("failed").build();
            schedulerUri = DownloadTasks.contentUri.buildUpon().appendPath("scheduler").build();
        }

        /**
         * The flag is written as "1" or "0" because TransferUris.isDeleteFile treats only "1" as
         * true.
         */
        public static Uri uriWithDeleteFile(String bduss, boolean deleteFile) {
            return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_delete_file", deleteFile ? "1" : "0").build();
        }

        /**
         * Unlike is_delete_file, is_notify is written by String.valueOf, so it reads "true" or
         * "false".
         */
        public static Uri processingUriWithNotify(String bduss, boolean notify) {
            return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
        }

        /**
         * Parameters are appended in the reverse order from processingUriWithNotify; lookups by
         * name with getQueryParameter are unaffected.
         */
        public static Uri finishedUriWithNotify(String bduss, boolean notify) {
            return finishedUri.buildUpon().appendQueryParameter("is_notify", String.valueOf(notify)).appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri allUriWithBduss(String bduss) {
            return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        /**
         * Shorthand for processingUriWithNotify with notify set to true.
         */
        public static Uri processingNotifyUri(String bduss) {
            return DownloadTasks.processingUriWithNotify(bduss, true);
        }

        public static Uri schedulerUriWithBduss(String bduss) {
            return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri failedUriWithBduss(String bduss) {
            return failedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        /**
         * Column names in each array are the projection for that list; order decides cursor column
         * indexes.
         */
        public interface Query {
            public static final String[] downloadColumns = new String[]{"_id", "type", "local_url", "remote_url", "size", "state", "offset_size", "date", "extra_info_num", "priority", "transmitter_type", "rate", "file_md5"};
    }

        public interface ProcessingQuery {
            public static final String[] processingDownloadColumns = new String[]{"_id", "local_url", "remote_url", "transmitter_type", "offset_size", "size", "state", "rate", "extra_info_num", "is_p2p_task"};
    }

        public interface FinishedQuery {
            public static final String[] finishedDownloadColumns = new String[]{"_id", "local_url", "transmitter_type", "size", "date", "remote_url"};
    }

        public interface FailedQuery {
            public static final String[] failedDownloadColumns = new String[]{"_id", "local_url", "transmitter_type", "extra_info_num", "remote_url"};
    }
}

    public static class UploadTasks extends TransferUris {
        public static final Uri contentUri;
        public static final Uri failedUri;
        public static final Uri finishedUri;
        public static final Uri processingUri;
        public static final Uri schedulerUri;

        static {
            // AlbumUploadTasks and DeletedUploadTasks build on this contentUri, so it must be
            // non-null before they are initialised.
            contentUri = TransferContract.contentUri.buildUpon().appendPath("uploadtasks").build();
            processingUri = UploadTasks.contentUri.buildUpon().appendPath("processing").build();
            finishedUri = UploadTasks.contentUri.buildUpon().appendPath("finished").build();
            failedUri = UploadTasks.contentUri.buildUpon().appendPath("failed").build();
            schedulerUri = UploadTasks.contentUri.buildUpon().appendPath("scheduler").build();
        }

        /**
         * Same "1"/"0" encoding as the download variant, read back by TransferUris.isDeleteFile.
         */
        public static Uri uriWithDeleteFile(String bduss, boolean deleteFile) {
            return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_delete_file", deleteFile ? "1" : "0").build();
        }

        public static Uri allUriWithBduss(String bduss) {
            return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri processingUriWithNotify(String bduss, boolean notify) {
            return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
        }

        public static Uri processingNotifyUri(String bduss) {
            return UploadTasks.processingUriWithNotify(bduss, true);
        }

        public static Uri finishedUriWithNotify(String bduss, boolean notify) {
            return finishedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(notify)).build();
        }

        public static Uri schedulerUriWithBduss(String bduss) {
            return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public static Uri failedUriWithBduss(String bduss) {
            return failedUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        /**
         * Every name here is a column of the v_uploadload_processing_tasks view that
         * TransferDatabaseOpener creates.
         */
        public interface ProcessingQuery {
            public static final String[] processingUploadColumns = new String[]{"_id", "local_url", "offset_size", "size", "state", "rate", "priority", "quality", "upload_id"};
    }

        /**
         * Matches the columns of the v_upload_finished_tasks view exactly.
         */
        public interface FinishedQuery {
            public static final String[] finishedUploadColumns = new String[]{"_id", "local_url", "size", "date", "remote_url"};
    }

        /**
         * Each name is present in the v_upload_failed_tasks view created by
         * TransferDatabaseOpener.
         */
        public interface FailedQuery {
            public static final String[] failedUploadColumns = new String[]{"_id", "local_url", "extra_info_num", "type", "quality", "upload_id"};
    }
}

    /**
     * Declares no members; it only adds a type to DownloadTaskFiles.
     */
    public interface DownloadTaskFilesColumns {
}

    public static class DownloadTaskFiles implements BaseColumns, DownloadTaskFilesColumns {
        /**
         * Resolves to downloadtasks/finished/files, the finished-downloads URI with one more
         * segment.
         */
        private static final Uri filesUri = DownloadTasks.contentUri.buildUpon().appendPath("finished").appendPath("files").build();

        public static Uri uriWithBduss(String bduss) {
            return filesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        /**
         * Projection for the files listed under finished downloads.
         */
        public interface Query {
            public static final String[] fileColumns = new String[]{"_id", "server_path", "local_path", "file_true_md5", "local_last_modify_time"};
    }
}

    public interface DownloadSmoothVideoTasksColumns {
}

    /**
     * URI and projection for smooth-video download entries, nested under the download-tasks root.
     */
    public static class DownloadSmoothVideoTasks implements DownloadSmoothVideoTasksColumns {
        public static final Uri contentUri = DownloadTasks.contentUri.buildUpon().appendPath("smoothvideo").build();

        public static Uri uriWithBduss(String bduss) {
            return contentUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public interface Query {
            public static final String[] smoothVideoColumns = new String[]{"video_type", "old_local_path", "pcs_path", "origin_path", "origin_size", "during", "share_path", "share_id", "share_uk", "share_fid", "local_url", "from_uk", "message_id", "group_id_conversation_uk", "message_type"};
    }
}
}
