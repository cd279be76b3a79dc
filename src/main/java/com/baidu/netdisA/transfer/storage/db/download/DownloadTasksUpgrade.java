/*
 * Upgrade step for version 16. It creates the download tables and views, copies cachefilelist rows
 * that have a local path into download_task_files, and imports the current account's download
 * tasks from another database file. That file is attached under the alias oldDB, which SQLite
 * refuses inside a transaction. So any open transaction is committed first and a new one is opened
 * afterwards. Import failures are ignored, and the new tables keep whatever the earlier statements
 * wrote.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.SqliteFeatures;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class DownloadTasksUpgrade extends ChainedVersion {

    /**
     * Used only to resolve the path of the database file that tasks are imported from.
     */
    private final Context context;
    private final SqlTimeFunctions sqlHelper;

    DownloadTasksUpgrade(Context context) {
        this.context = context;
        this.sqlHelper = new SqlTimeFunctions();
    }

    /**
     * Same IF NOT EXISTS creation as in the opener's onCreate, but download_tasks lacks the md5
     * and p2p columns and the deleted log lacks p2p_fgid.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download_tasks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL," +
                "local_url TEXT NOT NULL,remote_url TEXT NOT NULL," +
                "size INTEGER,state INTEGER NOT NULL," +
                "offset_size INTEGER NOT NULL DEFAULT 0," +
                "date  BIGINT NOT NULL DEFAULT " + sqlHelper.currentMillisSql() + "," +
                "extra_info_num INTEGER NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "is_visible BOOLEAN NOT NULL DEFAULT 1," +
                "is_preview_mode BOOLEAN NOT NULL DEFAULT 0," +
                "transmitter_type TEXT NOT NULL DEFAULT 1," +
                "rate BIGINT NOT NULL DEFAULT 0" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_download_tasks(" +
                "_id INTEGER PRIMARY KEY," +
                "local_url TEXT NOT NULL," +
                "transmitter_type TEXT NOT NULL," +
                " is_delete_file BOOLEAN NOT NULL DEFAULT 0" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS download_task_files(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_path TEXT NOT NULL," +
                "local_path TEXT NOT NULL," +
                "file_true_md5 TEXT," +
                "local_last_modify_time BIGINT NOT NULL DEFAULT " + sqlHelper.currentMillisSql() +
                ", UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE IF NOT EXISTS smooth_video_task_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "video_type INTEGER NOT NULL DEFAULT 0," +
                "old_local_path TEXT NOT NULL," +
                "origin_path TEXT," +
                "origin_size BIGINT NOT NULL DEFAULT 0," +
                "during BIGINT NOT NULL DEFAULT 0," +
                "share_path TEXT," +
                "share_id TEXT," +
                "share_uk TEXT," +
                "share_fid TEXT," +
                "pcs_path TEXT," +
                "local_url TEXT NOT NULL," +
                "from_uk BIGINT," +
                "message_id BIGINT," +
                "group_id_conversation_uk BIGINT," +
                "message_type INTEGER," +
                " UNIQUE(local_url) ON CONFLICT REPLACE)");
    }

    /**
     * These views keep only rows with is_visible=1. The finished view exposes date through
     * millisTimestampSql rather than as the raw column.
     */
    private void createViews(SQLiteDatabase db) {
        createProcessingView(db);

        // 下载完成视图
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_finished_tasks AS" +
                " SELECT _id,local_url,size," +
                sqlHelper.millisTimestampSql("date") + " AS date," +
                "transmitter_type,remote_url" +
                " FROM download_tasks" +
                " WHERE is_visible=1" +
                " AND state=110");

        // 下载失败视图
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_failed_tasks AS" +
                " SELECT _id,extra_info_num,local_url,transmitter_type" +
                " FROM download_tasks" +
                " WHERE is_visible=1" +
                " AND state=106");
    }

    private void createProcessingView(SQLiteDatabase db) {
        // 下载中任务视图
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_processing_tasks AS" +
                " SELECT _id,state,offset_size,size," +
                "transmitter_type,local_url,remote_url,rate,extra_info_num" +
                " FROM download_tasks" +
                " WHERE is_visible=1" +
                " AND (state=100" +
                " OR state=104" +
                " OR state=105)");
    }

    /**
     * cachefilelist must exist here or the step throws before any import. Only rows with a
     * local_path are copied, because local_path is NOT NULL in download_task_files.
     */
    @Override
    @TargetApi(11)
    public void doUpgrade(final SQLiteDatabase db) {
        // 创建下载任务相关表
        createTables(db);
        // 创建下载相关视图
        createViews(db);
        // 将原数据转移到新表中
        db.execSQL("INSERT INTO download_task_files(" +
                "server_path,local_path,file_true_md5,local_last_modify_time)" +
                " SELECT server_path,local_path,file_true_md5,local_last_modify_time" +
                " FROM cachefilelist" + " WHERE local_path IS NOT NULL");

        // Commits everything in the caller's transaction, including the tables, views and file
        // rows above, because ATTACH is not allowed inside a transaction. Those changes stay even
        // if the import below fails.
        boolean inTransaction = db.inTransaction();
        if (inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        //把旧任务导入到新表中
        final String sql = "INSERT INTO download_tasks(" +
                "_id,type,local_url,remote_url,size,state," +
                "date,offset_size,extra_info_num,transmitter_type)" +
                " SELECT " + "oldDB.taskinfo._id,type,local_url,remote_url," +
                "size,state,date,offset_size,extra_info_num,data1" +
                " FROM oldDB.taskinfo" +
                " LEFT JOIN oldDB.account" +
                " ON oldDB.taskinfo.account_id=oldDB.account._id" +
                " WHERE oldDB.account.account=?" +
                " AND oldDB.taskinfo.type=1";
        final String account = String.valueOf(AccountUtils.getInstance().getUid());
        // If the file or its tables are absent, the attach or the insert throws SQLException, and
        // the catch below ignores it.
        String dbPath = context.getDatabasePath("yidisk.db").getAbsolutePath();
        try {
            // 加载旧数据库的任务到新数据库中
            db.execSQL("ATTACH DATABASE ? AS oldDB", new String[]{dbPath});
            try {
                db.execSQL(sql, new Object[]{account});
            } finally {
                db.execSQL("DETACH DATABASE oldDB");
            }
        } catch (SQLException e) {
            // 导入失败时忽略
        }

        // Opens a new transaction so the caller, which held one on entry, still has one to end. It
        // is non-exclusive when write-ahead logging is supported.
        if (inTransaction) {
            if (SqliteFeatures.isWalSupported(db)) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
        }
    }
}
