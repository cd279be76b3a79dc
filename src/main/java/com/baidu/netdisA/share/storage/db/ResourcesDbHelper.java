/*
 * Creates and opens the per-account SQLite file behind OfflineResourcesProvider: one database
 * named from the uid, holding the offline, history and transfer tables, plus a trigger that trims
 * history after inserts. The schema is at version 4, and getUpgradable hands the base helper a
 * VersionProvider for upgrades.
 */
package com.baidu.netdisA.share.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class ResourcesDbHelper extends UpgradableOpenHelper {

    // 数据库版本
    private static final int DATABASE_VERSION = 4;

    public ResourcesDbHelper(Context context, String uid) {
        super(context, dbName(uid), null, DATABASE_VERSION);
    }

    /**
     * The uid is prefixed with no separator, so uid "123" gives "123resources.db" and each account
     * gets its own file.
     */
    private static String dbName(String uid) {
        StringBuilder dbName = new StringBuilder();
        dbName.append(uid).append("resources.db");
        return dbName.toString();
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new VersionProvider();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createOfflineResourceTable(db);
        createHistoryResourceTable(db);
        createTransferFileResourceTable(db);
        // Runs after the history table exists, since the trigger is declared on it.
        createHistoryTrigger(db);
    }

    /**
     * 创建离线下载资源表 offline_resource
     */
    private void createOfflineResourceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offline_resource(_id INTEGER PRIMARY KEY AUTOINCREMENT,create_time INTEGER,"
                + "file_size INTEGER,finish_size INTEGER,finish_time INTEGER,fsid TEXT,server_url TEXT,"
                + "source_url TEXT,start_time INTEGER,status INTEGER,task_id TEXT,task_category INTEGER,"
                + "task_type INTEGER,task_name TEXT DEFAULT 资源);");
    }

    /**
     * 创建历史列表 history_resource 表
     */
    private void createHistoryResourceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history_resource(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,"
                + "url TEXT NOT NULL,resource_url TEXT NOT NULL,status INTEGER NOT NULL);");
    }

    /**
     * 创建转存文件表 transfer_file_resource
     */
    private void createTransferFileResourceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transfer_file_resource (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "server_path TEXT NOT NULL,task_id INTEGER NOT NULL,share_id TEXT NOT NULL,"
                + "uk TEXT NOT NULL,fsid TEXT,type INTEGER NOT NULL);");
    }

    /**
     * 创建历史记录最大记录数
     */
    private void createHistoryTrigger(SQLiteDatabase db) {
        // After each insert, when more than 50 rows exist, deletes the one row that the unordered
        // SELECT ... LIMIT 1 returns, so the 51st insert brings the count back to 50.
        String historyTrigger = "CREATE TRIGGER history_resource_operation_list_delete"
            + " AFTER INSERT ON history_resource "
            +
            // 超过最大记录数清除操作
            "BEGIN DELETE FROM history_resource WHERE "
            + " 50 < (SELECT COUNT(*) FROM history_resource )"
            +

            " AND _id IN ( SELECT _id FROM history_resource LIMIT 1 )"
            + " ;END;";
        db.execSQL(historyTrigger);
    }
}
