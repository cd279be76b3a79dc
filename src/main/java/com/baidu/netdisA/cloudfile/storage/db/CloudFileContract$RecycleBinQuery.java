package com.baidu.netdisA.cloudfile.storage.db;

public interface CloudFileContract$RecycleBinQuery {
    /**
     * The first 16 columns match CloudFileContract$Query in order. small_thumb_url,
     * large_thumb_url and left_time follow at 16 to 18.
     */
    public static final String[] PROJECTION = { "_id", "fid", "state",
            "isdir", "file_size", "server_ctime", "server_mtime",
            "client_ctime", "client_mtime", "server_path", "s3_handle",
            "file_name", "file_md5", "file_property", "parent_path",
            "file_category", "small_thumb_url", "large_thumb_url",
            "left_time", };
}
