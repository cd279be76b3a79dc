package com.baidu.netdisA.cloudimage.storage.db;

public interface CloudImageContract$CloudImageFileSummaryQuery {
    /**
     * Same columns as PROJECTION plus COUNT(*) at index 19, which moves date_taken to 20 and
     * recovery to 23. In the grouped summary queries it gives the number of rows in each group.
     */
    public static String[] SUMMARY_PROJECTION = {
            "_id",
            "fs_id",
            "country",
            "province",
            "city",
            "district",
            "street",
            "year",
            "month",
            "day",
            "client_ctime",
            "client_mtime",
            "file_md5",
            "state",
            "file_name",
            "server_ctime",
            "server_mtime",
            "server_path",
            "file_size",
            "COUNT(*)",
            "date_taken",
            "latitude",
            "longitude",
            "recovery"
    };
}
