/*
 * Call-log column names. Their order defines the indexes read in CallLogBackupPager.queryCallLog,
 * and index 4 ("date") is also used as the sort order.
 */
package com.baidu.netdisA.backup.pim.calllog;

/**
 * 通话记录查询字段。
 */
public interface CallLogQuery {
    String[] PROJECTION = new String[] {
            "number",
            "name",
            "type",
            "duration",
            "date"
    };
}
