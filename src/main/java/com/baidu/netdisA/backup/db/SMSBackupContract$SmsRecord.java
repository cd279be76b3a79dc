package com.baidu.netdisA.backup.db;

public interface SMSBackupContract$SmsRecord {
    /** Query. **/
    String[] PROJECTION = {
            "_id", "action", "date", "success_num", "fail_num", "cloud_num", "local_num"
    };

}
