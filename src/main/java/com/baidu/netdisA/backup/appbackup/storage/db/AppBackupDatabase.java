/*
 * Per-user SQLite database behind AppBackupProvider, at schema version 1. onCreate creates
 * app_detail_info for app details and app_download_task for download progress. It then creates the
 * app_restore_list view that left-joins those two tables by package name, and finally
 * backup_records. Each table keeps at most one row per package name through a UNIQUE ... ON
 * CONFLICT REPLACE constraint, so writing a package already present replaces its row instead of
 * failing.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

public class AppBackupDatabase extends UpgradableOpenHelper {

    /**
     * Supplies the SQL expression used as the default for the download task date column.
     */
    private final SqlTimeFunctions transferDb = new SqlTimeFunctions();

    public AppBackupDatabase(Context context, String uid) {
        // Version 1 with no cursor factory. The file name comes from databaseName, so each uid
        // gets its own database.
        super(context, databaseName(uid), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAppDetailTable(db);
        createDownloadTaskTable(db);
        // The view reads both tables created above, so it is created after them.
        createRestoreListView(db);
        createBackupRecordsTable(db);
    }

    private static String databaseName(String uid) {
        // The uid is prepended with no separator. For example, uid "12345" gives
        // "12345appbackup.db".
        return uid + "appbackup.db";
    }

    // 应用详情列表
    private void createAppDetailTable(SQLiteDatabase db) {
        final StringBuilder createStmt = new StringBuilder();
        createStmt.append("CREATE TABLE IF NOT EXISTS " + Tables.APP_DETAIL_INFO)
                .append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("app_name TEXT,")
                .append("app_package TEXT NOT NULL,")
                .append("app_icon TEXT,")
                .append("download_url TEXT,")
                .append("md5 TEXT,")
                .append("app_size BIGINT,")
                .append("is_installed INTEGER,")
                .append(" UNIQUE (app_package) ON CONFLICT REPLACE")
                .append(")");

        db.execSQL(createStmt.toString());
    }

    // 下载任务列表
    private void createDownloadTaskTable(SQLiteDatabase db) {
        final StringBuilder createStmt = new StringBuilder();
        createStmt.append("CREATE TABLE IF NOT EXISTS " + Tables.APP_DOWNLOAD_TASK)
                .append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("package_name TEXT NOT NULL,")
                .append("local_url TEXT NOT NULL,")
                .append("remote_url TEXT NOT NULL,")
                .append("size INTEGER DEFAULT 0,")
                .append("state INTEGER NOT NULL DEFAULT 0,")
                .append("offset_size INTEGER DEFAULT 0,")
                .append("date  BIGINT DEFAULT " + transferDb.currentMillisSql()+",")
                .append("extra_info_num INTEGER DEFAULT 0,")
                .append(" UNIQUE (package_name) ON CONFLICT REPLACE")
                .append(")");

        db.execSQL(createStmt.toString());
    }

    // 云备份列表
    private void createRestoreListView(SQLiteDatabase db) {
        final String[] projection = {
                Tables.APP_DETAIL_INFO + "._id",
                "app_name",
                "app_package",
                "app_icon",
                "download_url",
                "md5",
                "app_size",
                "is_installed",
                "state",
                "offset_size",
                "extra_info_num" };

        // A left join keeps every app_detail_info row. For an app with no download task, state,
        // offset_size and extra_info_num come back null.
        final TableQueryBuilder table = new TableQueryBuilder(Tables.APP_DETAIL_INFO)
                .leftJoin(Tables.APP_DOWNLOAD_TASK).on(
                        Tables.APP_DETAIL_INFO + ".app_package="
                                + Tables.APP_DOWNLOAD_TASK + ".package_name");

        final ViewBuilder view = new ViewBuilder(Views.RESTORE_LIST).select(
                projection).from(table);

        view.execute(db);
    }

    /**
     * One row per package records whether it was backed up; is_backuped has no default, so it
     * stays null unless the insert sets it.
     */
    private void createBackupRecordsTable(SQLiteDatabase db) {
        final StringBuilder createSql = new StringBuilder();
        createSql.append("CREATE TABLE IF NOT EXISTS " + Tables.BACKUP_RECORDS)
                .append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("app_package TEXT NOT NULL,")
                .append("is_backuped INTEGER,")
                .append(" UNIQUE (app_package) ON CONFLICT REPLACE")
                .append(")");

        db.execSQL(createSql.toString());
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }
}
