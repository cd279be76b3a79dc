/*
 * Shared names for the call-log provider: its authority (the app package name plus .calllog), the
 * root content URI, and the projection used to read backed-up entries.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.net.Uri;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class CallLogContract {

    public static final String AUTHORITY = AppBuildInfo.packageName + ".calllog";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);


    /** 以下是各个表的定义 */
    public interface BackedUpQuery {
        /**
         * Index 0 is user_id and index 1 is calllog_id; readers access the columns by these
         * positions.
         */
        String[] PROJECTION = { "user_id", "calllog_id" };
    }
}
