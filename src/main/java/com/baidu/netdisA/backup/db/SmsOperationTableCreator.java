/*
 * Upgrade step that adds sms_operation_list for databases at old version 8, with the same columns,
 * date index and trimming trigger that BackupDatabaseOpenable.onCreate builds for a new database.
 * The table is created first because the index and trigger both refer to it.
 */
package com.baidu.netdisA.backup.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * 短信操作记录表的升级对象.
 * 
 */
class SmsOperationTableCreator extends ChainedVersion {

    private void createSmsOperationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms_operation_list ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "action INTEGER NOT NULL,date"
                + " INTEGER NOT NULL ,success_num INTEGER NOT NULL DEFAULT 0,"
                + "fail_num INTEGER NOT NULL DEFAULT 0,"
                + "cloud_num INTEGER NOT NULL ,"
                + "local_num INTEGER NOT NULL)");
    }

    // 记录超过 1000 条时删除最早的 950 条
    private void createSmsDeleteTrigger(SQLiteDatabase db) {
        // Runs after each insert; once the count passes 1000, at 1001 rows for example, the 950
        // rows chosen by the subquery are deleted and 51 remain, which keeps the table bounded.
        db.execSQL("CREATE TRIGGER sms_operation_list_delete"
                + " AFTER INSERT ON sms_operation_list BEGIN DELETE FROM "
                + "sms_operation_list WHERE  "
                + "1000 < (SELECT COUNT(*) FROM "
                + "sms_operation_list"
                + " ) AND _id IN ( SELECT _id FROM "
                + "sms_operation_list LIMIT "
                + "950 ) ;END;");

    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // One try covers all three steps, so if the table already exists the exception skips the
        // index and trigger and the upgrade ends without error.
        try {
            createSmsOperationTable(db);
            db.execSQL("CREATE INDEX IF NOT EXISTS sms_operation_list_date ON sms_operation_list(date)");
            createSmsDeleteTrigger(db);
        } catch (Exception e) {
        }
    }

}
