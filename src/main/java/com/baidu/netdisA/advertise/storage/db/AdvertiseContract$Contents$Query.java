package com.baidu.netdisA.advertise.storage.db;

/**
 * Column order is a contract: AdvertiseDao.loadContents reads resolution at 2 and url at 3 by
 * index.
 */
public interface AdvertiseContract$Contents$Query {
    String[] projection = new String[] {
            "_id",
            "advertise_id",
            "resolution",
            "url"
    };
}
