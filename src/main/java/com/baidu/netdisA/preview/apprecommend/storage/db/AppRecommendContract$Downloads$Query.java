package com.baidu.netdisA.preview.apprecommend.storage.db;

public interface AppRecommendContract$Downloads$Query {
    /**
     * Columns read from the downloads table. The date and priority columns are not listed here.
     */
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
