package com.baidu.netdisA.backup.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class SMSBackupContract implements BaseContract {

    public static final Uri backupUri = Uri.parse("content://" + appPackageName).buildUpon()
            .appendPath("backup").build();


    /**
     * PROJECTION lists the sms_operation_list columns in table order, so index 0 is _id and index
     * 2 is date.
     */
    public interface SmsRecord {
        /** Query. **/
        String[] PROJECTION = {
                "_id", "action", "date", "success_num", "fail_num", "cloud_num", "local_num"
        };

    }
}
