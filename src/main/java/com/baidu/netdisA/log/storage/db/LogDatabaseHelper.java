/*
 * Opens log.db at schema version 1 and creates the download log table when the database is first
 * created. Upgrades are handed to LogUpgrader, which returns null for every version.
 */
package com.baidu.netdisA.log.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class LogDatabaseHelper  extends UpgradableOpenHelper {
    LogDatabaseHelper(Context context) {
        super(context, "log.db", null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        // Column names are written as literals here, so they must stay equal to the
        // DownloadLogTable constants. The UNIQUE clause makes an insert with an existing local_url
        // and is_smooth_video pair replace that row.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "local_url TEXT NOT NULL," +
                "remote_url TEXT NOT NULL," +
                "is_smooth_video BOOLEAN NOT NULL DEFAULT 0," +
                "file_id TEXT NOT NULL, " +
                "UNIQUE(local_url,is_smooth_video) ON CONFLICT REPLACE)", DownloadLogTable.TABLE_NAME);
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new LogUpgrader();
    }
}
