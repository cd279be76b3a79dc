package com.baidu.netdisA.advertise.storage.db;

/**
 * Column order is a contract: AdvertiseDao.loadAction reads these by index, e.g. action_title at 2
 * and action_url at 3.
 */
public interface AdvertiseContract$Actions$Query {
    String[] projection = new String[] {
            "_id",
            "advertise_id",
            "action_type",
            "action_title",
            "action_url",
            "app_name",
            "app_package",
            "app_version",
            "app_size",
            "app_ext",
            "web_packages"
    };
}
