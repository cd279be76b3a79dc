/*
 * Opens the SQLite file dynamic.db at schema version 1 and creates its two tables, download_tasks
 * and plugins, when the file is first made. Both tables declare plugin_id UNIQUE with ON CONFLICT
 * REPLACE, so writing a second row for a plugin removes the first. getUpgradable returns null, so
 * this class supplies no upgrade steps.
 */
package com.baidu.netdisA.dynamic.base.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

class DynamicPluginDbHelper extends UpgradableOpenHelper {
    static final String DATABASE_NAME = "dynamic.db";

    DynamicPluginDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        // date defaults to the current-millis SQL expression from SqlTimeFunctions, so rows
        // inserted without a date still get a creation time. offset_size, extra_info_num and
        // priority default to 0.
        String sql = "CREATE TABLE IF NOT EXISTS download_tasks("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "plugin_id TEXT NOT NULL,"
                + "local_url TEXT NOT NULL,"
                + "remote_url TEXT NOT NULL,"
                + "size INTEGER,"
                + "state INTEGER NOT NULL,"
                + "offset_size INTEGER NOT NULL DEFAULT 0,"
                + "date"
                + " BIGINT NOT NULL DEFAULT " + new SqlTimeFunctions().currentMillisSql() + ","
                + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                + "priority INTEGER NOT NULL DEFAULT 0 ," + "UNIQUE(plugin_id) ON CONFLICT REPLACE" + ")";
        db.execSQL(sql);
        // These column names must match Plugins.Query.projection, because the DAO reads columns
        // back by name.
        String sql2 = "CREATE TABLE IF NOT EXISTS plugins("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "plugin_id TEXT NOT NULL,"
                + "state INTEGER ,"
                + "local_state INTEGER,"
                + "version INTEGER,"
                + "start_time INTEGER,"
                + "end_time INTEGER,"
                + "type INTEGER,"
                + "file_size INTEGER,"
                + "file_md5 TEXT,"
                + "download_url TEXT,"
                + "tag TEXT,"
                + "info TEXT,"
                + "temp_file_path TEXT,"
                + "temp_file_res INTEGER,"
                + "install_path TEXT,"
                + "ext_info TEXT,"
                + "sort INTEGER ,"
                + "package_name TEXT,"
                + "version_code INTEGER,"
                + "auto_install INTEGER,"
                + "auto_download INTEGER,"
                + "UNIQUE(plugin_id) ON CONFLICT REPLACE"
                + ")";
        db.execSQL(sql2);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // Returning null gives the base helper no upgrade plan from this class.
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);

    }
}
