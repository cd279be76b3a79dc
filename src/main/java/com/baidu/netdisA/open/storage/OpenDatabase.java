/*
 * Creates open.db at version 1 with the apps, sessions, downloads, previews and uploads tables and
 * their indexes. onCreate builds the tables before the indexes because the indexes need the tables
 * to exist. getUpgradable returns null, so no upgrade steps are defined here. Each task table
 * links to sessions by session_id and sessions link to apps by app_id, which is how OpenProvider
 * joins them.
 */
package com.baidu.netdisA.open.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class OpenDatabase extends UpgradableOpenHelper {

    OpenDatabase(Context context) {
        super(context, "open.db", null, 1);
    }

    private void createTables(SQLiteDatabase db) {

        String sql = "";
        sql += "CREATE TABLE apps(";
        sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        sql += "app_id TEXT NOT NULL,";
        sql += "package_name TEXT NOT NULL,";
        sql += "sign_md5 TEXT NOT NULL,";
        // VALUE_TRUE is read when this SQL is built, so changing it only affects databases created
        // afterward.
        sql += "is_authenticated BOOLEAN NOT NULL DEFAULT "
            + OpenConstants.VALUE_TRUE + ",";
        // Inserting an existing app_id deletes the old row and inserts the new one, which gets a
        // new _id.
        sql += "UNIQUE(app_id) ON CONFLICT REPLACE)";
        db.execSQL(sql);

        SqlTimeFunctions function = new SqlTimeFunctions();

        sql = "";
        sql += "CREATE TABLE sessions(";
        sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        sql += "session_id TEXT NOT NULL,";
        sql += "action TEXT NOT NULL,";
        sql += "binder_id TEXT NOT NULL,";
        sql += "app_id TEXT NOT NULL,";
        // date defaults to the SQL time expression from SqlTimeFunctions.currentSecondsSql.
        sql += "date BIGINT NOT NULL DEFAULT " + function.currentSecondsSql()
            + ",";
        // A second insert with the same session_id fails instead of replacing the session.
        sql += "UNIQUE(session_id) ON CONFLICT FAIL)";
        db.execSQL(sql);

        sql = "";
        sql += "CREATE TABLE downloads(";
        sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        sql += "local_url TEXT NOT NULL,";
        sql += "remote_url TEXT NOT NULL,";
        sql += "date BIGINT NOT NULL DEFAULT " + function.currentSecondsSql()
            + ",";
        sql += "is_notified BOOLEAN NOT NULL DEFAULT " + OpenConstants.VALUE_FALSE
            + ",";
        sql += "error_code INTEGER NOT NULL DEFAULT 0,";
        sql += "session_id TEXT NOT NULL,";
        // Re-inserting the same session, local URL and remote URL replaces the row, so omitted
        // columns fall back to their defaults; for example, a notified row with is_notified 1
        // becomes 0 again.
        sql += "UNIQUE(session_id,local_url,remote_url) ON CONFLICT REPLACE)";
        db.execSQL(sql);

        sql = "";
        sql += "CREATE TABLE previews(";
        sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        sql += "remote_url TEXT NOT NULL,";
        sql += "date BIGINT NOT NULL DEFAULT " + function.currentSecondsSql()
            + ",";
        sql += "is_notified BOOLEAN NOT NULL DEFAULT " + OpenConstants.VALUE_FALSE
            + ",";
        sql += "error_code INTEGER NOT NULL DEFAULT 0,";
        sql += "session_id TEXT NOT NULL,";
        sql += "UNIQUE(session_id,remote_url) ON CONFLICT REPLACE)";
        db.execSQL(sql);

        sql = "";
        sql += "CREATE TABLE uploads(";
        sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        sql += "local_url TEXT NOT NULL,";
        sql += "remote_url TEXT NOT NULL,";
        sql += "date BIGINT NOT NULL DEFAULT " + function.currentSecondsSql()
            + ",";
        sql += "is_notified BOOLEAN NOT NULL DEFAULT " + OpenConstants.VALUE_FALSE
            + ",";
        sql += "error_code INTEGER NOT NULL DEFAULT 0,";
        sql += "session_id TEXT NOT NULL,";
        // Unlike downloads and previews, a duplicate upload insert is ignored, so the existing row
        // and its is_notified value stay as they are.
        sql += "UNIQUE(session_id,local_url,remote_url) ON CONFLICT IGNORE)";
        db.execSQL(sql);
    }

    private void createIndexes(SQLiteDatabase db) {

        String sql = "";
        sql += "CREATE INDEX IF NOT EXISTS open_apps_appid_packagename_signmd5 ON apps"
            + "(app_id,package_name,sign_md5)";
        db.execSQL(sql);

        // The downloads and previews indexes lead with remote_url and the uploads index with
        // local_url, which are the column names the jobs pass to markNotified for those tables.
        sql = "";
        sql += "CREATE INDEX IF NOT EXISTS open_downloads_local_url ON downloads"
            + "(remote_url,local_url)";
        db.execSQL(sql);

        sql = "";
        sql += "CREATE INDEX IF NOT EXISTS open_previews_local_url ON previews"
            + "(remote_url)";
        db.execSQL(sql);

        sql = "";
        sql += "CREATE INDEX IF NOT EXISTS open_uploads_remote_url ON uploads"
            + "(local_url,remote_url)";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        createIndexes(db);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }
}
