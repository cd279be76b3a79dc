package com.baidu.netdisA.advertise.storage.db;

/**
 * Column order is a contract for any reader that reads these columns by index.
 */
public interface AdvertiseContract$Personal$Query {
    String[] projection = new String[] {
            "_id",
            "advertise_id",
            "account_uid",
            "end_time",
            "is_closed"
    };
}
