/*
 * Opens local_file.db at version 1 and, on first creation, builds the single local_file_list table
 * of categorized local paths.
 */
package com.baidu.netdisA.localfile.scanner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class LocalFileDatabaseHelper extends UpgradableOpenHelper {

    public static final String DATABASE_NAME = "local_file.db";
    private static final int DATABASE_VERSION = 1;

    LocalFileDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    protected IUpgradable getUpgradable() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // UNIQUE(category, local_path) ON CONFLICT REPLACE lets the same path sit in several
        // categories but only once per category; re-inserting a pair deletes the old row and
        // stores a new one with a fresh _id.
        String sql = "CREATE TABLE local_file_list ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT NOT NULL,"
                + "category INTEGER NOT NULL,"
                + "UNIQUE(category,"
                + "local_path"
                + ") ON CONFLICT REPLACE)";
        db.execSQL(sql);
    }
}
