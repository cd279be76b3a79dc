package com.baidu.netdisA.backup.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class SMSBackupContract implements BaseContract {

    public static final Uri backupUri = Uri.parse("content://" + appPackageName).buildUpon()
            .appendPath("backup").build();

}
