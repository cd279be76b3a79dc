/*
 * Opens the calllog.db SQLite database at schema version 2 for the call-log provider. Fresh
 * installs get the table and the user_id index from onCreate. Older databases are upgraded through
 * the steps returned by CallLogUpgrader.
 */
package com.baidu.netdisA.backup.pim.calllog.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * 原则上dbName不能修改，一旦修改则老版本的数据就会作废，除非你实现从旧的文件读取信息的逻辑
 * 
 */
class CallLogDatabaseHelper extends UpgradableOpenHelper {

    CallLogDatabaseHelper(Context context) {
        super(context, "calllog.db", null,
            2);
    }

    private void createTable(SQLiteDatabase db) {
        // The UNIQUE constraint with ON CONFLICT IGNORE turns a second insert of the same
        // calllog_id for the same user into a no-op.
        String backupedCallFilesTable = "CREATE TABLE backed_up_calllogs"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "calllog_id TEXT NOT NULL, "
                + "user_id TEXT NOT NULL, "
                + "UNIQUE(calllog_id,user_id) ON CONFLICT IGNORE)";

        db.execSQL(backupedCallFilesTable);
    }
    
    private void createIndex(SQLiteDatabase db) {
        // The version 2 upgrade runs this same statement, so new and upgraded databases end up
        // with the same index.
        db.execSQL("CREATE INDEX IF NOT EXISTS user_id ON backed_up_calllogs(user_id)");
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new CallLogUpgrader();
    }
    
    /** 创建库时候调用，升级时不会调用 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        createIndex(db);
    }
}
