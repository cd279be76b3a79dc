package com.baidu.netdisA.safebox.storage;

public interface SafeBoxContract$UserInfo$Query {

    /**
     * These names match the user_info columns created in SafeBoxDatabaseHelper.
     */
    String[] PROJECTION = {"_id", "init_status", "email", "mobile", "dir"};
}
