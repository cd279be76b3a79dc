package com.baidu.netdisA.advertise.storage.db;

/**
 * Column order must stay in step with the downloads table if callers read these columns by index.
 */
public interface AdvertiseContract$Downloads.Query {
    String[] projection = new String[] {
            "_id",
            "advertise_id",
            "package_name",
            "local_url",
            "remote_url",
            "size",
            "state",
            "offset_size",
            "extra_info_num"
    };
}
