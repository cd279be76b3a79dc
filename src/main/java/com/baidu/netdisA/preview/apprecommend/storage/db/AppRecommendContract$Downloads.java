package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.net.Uri;

import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

public class AppRecommendContract$Downloads extends TransferContract.DownloadTasks {

        /**
         * The scheduler and processing URIs extend this path. The provider maps all three to the
         * same downloads table.
         */
        public static Uri DOWNLOADS_URI = Uri.parse("content://" + AppRecommendContract.AUTHORITY
                + "/downloads");
        public static final Uri SCHEDULER_URI = DOWNLOADS_URI.buildUpon()
                .appendPath("scheduler").build();

    public static final Uri PROCESSING_URI = DOWNLOADS_URI.buildUpon()
            .appendPath("processing").build();


}
