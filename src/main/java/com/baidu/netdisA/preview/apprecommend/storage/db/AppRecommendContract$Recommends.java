package com.baidu.netdisA.preview.apprecommend.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppRecommendContract$Recommends implements BaseColumns{

        /**
         * A path segment appended after recommends is parsed by the provider as a row _id.
         */
        public static Uri RECOMMENDS_URI = AppRecommendContract.CONTENT_URI.buildUpon()
                .appendPath("recommends").build();

}
