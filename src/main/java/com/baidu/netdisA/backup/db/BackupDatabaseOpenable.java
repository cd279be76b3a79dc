/*
 * Creates the backup module's database and picks its upgrade steps. onCreate builds only
 * sms_operation_list with its date index and trimming trigger, while getUpgradeStep hands back a
 * step object for old versions 8, 12, 18 and 24 and null for any other version.
 */
package com.baidu.netdisA.backup.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;

/**
 * 定义了backup模块创建SQLiteDatabase的操作.
 * 
 */
public class BackupDatabaseOpenable implements IDatabaseOpenable {

    // 记录超过 1000 条时删除最早的 950 条
    private void createSmsTrigger(SQLiteDatabase db) {
        // The condition is checked after every insert: when row 1001 arrives the count 1001
        // exceeds 1000, the 950 rows from the subquery are deleted and 51 remain.
        db.execSQL("CREATE TRIGGER sms_operation_list_delete"
                + " AFTER INSERT ON sms_operation_list"
                + " BEGIN DELETE FROM sms_operation_list"
                + " WHERE  1000"
                + " < (SELECT COUNT(*) FROM sms_operation_list ) AND "
                + "_id IN ( SELECT _id FROM sms_operation_list"
                + " LIMIT 950 ) ;END;");
    }

    private void createSmsTable(SQLiteDatabase db) {
        // Same columns as SmsOperationTableCreator; action, date, cloud_num and local_num are
        // required, while success_num and fail_num default to 0.
        db.execSQL("CREATE TABLE sms_operation_list ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,action"
                + " INTEGER NOT NULL,"
                + "date" + " INTEGER NOT NULL,"
                + "success_num"
                + " INTEGER NOT NULL DEFAULT 0,"
                + "fail_num"
                + " INTEGER NOT NULL DEFAULT 0,"
                + "cloud_num"
                + " INTEGER NOT NULL ,"
                + "local_num"
                + " INTEGER NOT NULL)");
    }

    private void createSmsDateIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS sms_operation_list_date ON sms_operation_list(date)");
    }

    @Override
    public ChainedVersion getUpgradeStep(int oldVersion) {
        // Any version not listed gets null, so no step is supplied for it here.
        switch (oldVersion) {
            case 8:
                return new SmsOperationTableCreator();

            case 12:
                return new BackupFileTablesCreator();
            case 18:
                return new BackupFilePathsIndexUpgrade();
            case 24:
                return new AlbumBackupDbUpgrade();
            default:
                return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index and trigger both refer to sms_operation_list, so the table must be created
        // first.
        createSmsTable(db);
        createSmsDateIndex(db);
        createSmsTrigger(db);
    }
}
