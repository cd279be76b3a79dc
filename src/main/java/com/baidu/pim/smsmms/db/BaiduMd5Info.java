/*
 * Table and column names for the MD5 list table; the database handler builds its CREATE TABLE
 * statement from them, and _ID comes from BaseColumns.
 */
package com.baidu.pim.smsmms.db;

import android.provider.BaseColumns;

/**
 * MD5 列表表结构
 */
public final class BaiduMd5Info implements BaseColumns {

    private BaiduMd5Info() {
    }

    /**
     * 表名字
     */
    public static final String TABLE_NAME = "MD5LIST";

    /**
     * md5
     */
    public static final String MD5 = "md5";

    public static final String PIM_MSG_CACHE = "PimMsgCache";

    /**
     * TIME
     */
    public static final String TIME = "ctime";

}
