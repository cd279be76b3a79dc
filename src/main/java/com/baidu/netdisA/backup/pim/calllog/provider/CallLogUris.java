/*
 * Builds and parses provider URIs that carry user and call-log IDs as query parameters under the
 * calllogs and calllog_item paths. CallLogProvider reads them back to build its row filter.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 工具类，内部静态方法，提供了各个表的Uri获取
 * 
 */
public class CallLogUris implements BaseColumns {

    public static Uri forCallLogs(String userId) {
        Uri.Builder builder = CallLogContract.CONTENT_URI.buildUpon();
        builder.appendPath("calllogs").appendQueryParameter(
                "user_id", Uri.encode(userId));
        return builder.build();
    }
    
    public static Uri forCallLogItem(String userId, String calllogId) {
        Uri.Builder builder = CallLogContract.CONTENT_URI.buildUpon();
        builder.appendPath("calllog_item").appendQueryParameter(
                "user_id", Uri.encode(userId)).
                appendQueryParameter("calllog_id",
                        Uri.encode(calllogId));
        return builder.build();
    }

    public static String getUserId(Uri uri) {
        return Uri.decode(uri.getQueryParameter("user_id"));
    }
    
    public static String getCallLogId(Uri uri) {
        return Uri.decode(uri.getQueryParameter("calllog_id"));
    }
}
