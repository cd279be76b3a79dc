package com.baidu.netdisA.cloudfile.storage.db;

public interface CloudFileContract$Query {
    /**
     * Column order fixes the cursor indexes, for example _id at 0 and file_category at 15.
     */
    public static final String[] PROJECTION = { "_id", "fid", "state",
            "isdir", "file_size", "server_ctime", "server_mtime",
            "client_ctime", "client_mtime", "server_path", "s3_handle",
            "file_name", "file_md5", "file_property", "parent_path",
            "file_category", };
}
