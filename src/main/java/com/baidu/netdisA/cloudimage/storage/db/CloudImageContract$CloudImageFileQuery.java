package com.baidu.netdisA.cloudimage.storage.db;

public interface CloudImageContract$CloudImageFileQuery {
    /**
     * Array order fixes the cursor indexes: _id is 0, file_size 18, date_taken 19 and recovery 22.
     * Code that reads by index depends on this order.
     */
    public static String[] PROJECTION = {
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
            "date_taken",
            "latitude",
            "longitude",
            "recovery"
    };
}
