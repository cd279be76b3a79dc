/*
 * Declares the content URIs and column lists that the DAO and the provider share for two tables,
 * recommends and downloads. Every URI is rooted at one authority. The downloads URIs add scheduler
 * and processing sub-paths that the provider uses as extra change-notification targets.
 */
package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;
import android.provider.BaseColumns;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

public class AppRecommendContract {

    /**
     * The app package name plus ".app_recommend". The provider registers every URI pattern under
     * this authority, and the DAO's applyBatch targets it.
     */
    public static final String AUTHORITY = AppBuildInfo.packageName + ".app_recommend";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class Recommends implements BaseColumns{

            public static Uri RECOMMENDS_URI = AppRecommendContract.CONTENT_URI.buildUpon()
                    .appendPath("recommends").build();


        public interface Query {
            String[] PROJECTION = {
                    "_id",
                    "recommend_id",
                    "title",
                    "file_types",
                    "dl_url",
                    "icon_url",
                    "version_code",
                    "version_name",
                    "pkg_name",
                    "open_type",
                    "sort",
            };

        }
    }

    public static class Downloads extends TransferContract.DownloadTasks {

            public static Uri DOWNLOADS_URI = Uri.parse("content://" + AppRecommendContract.AUTHORITY
                    + "/downloads");
            public static final Uri SCHEDULER_URI = DOWNLOADS_URI.buildUpon()
                    .appendPath("scheduler").build();

        public static final Uri PROCESSING_URI = DOWNLOADS_URI.buildUpon()
                .appendPath("processing").build();



        public interface Query {
            String[] PROJECTION = {
                    "_id",
                    "package_name",
                    "local_url",
                    "remote_url",
                    "size",
                    "state",
                    "offset_size",
                    "extra_info_num",
            };

        }
    }
}
