/*
 * Creates the recycle_bin_files table, which holds one row per server file id with its path, name,
 * type flags, checksums, size, timestamps and thumbnail URLs.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CreateRecycleBinTableUpgrade extends ChainedVersion {
    private void createRecycleBinTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a rerun harmless. With UNIQUE(fid) ON CONFLICT REPLACE, inserting a
        // row whose fid is already stored deletes the old row and keeps the new one, so each fid
        // appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS recycle_bin_files (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fid TEXT not null," +
                "server_path TEXT not null," +
                "file_name TEXT not null," +
                "isdir INTEGER NOT NULL DEFAULT 0," +
                "state INTEGER NOT NULL DEFAULT 0," +
                "file_category INTEGER NOT NULL DEFAULT -1," +
                "file_property INTEGER NOT NULL DEFAULT -1," +
                "parent_path TEXT,"+
                "blocklist TEXT,"+
                "file_md5 TEXT,"+
                "s3_handle TEXT,"+
                "file_size INTEGER,"+
                "server_ctime INTEGER,"+
                "server_mtime INTEGER,"+
                "client_ctime INTEGER,"+
                "client_mtime INTEGER,"+
                "small_thumb_url TEXT,"+
                "large_thumb_url TEXT,"+
                "UNIQUE(" +
                "fid" +
                ") ON CONFLICT REPLACE)");
    }
    
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createRecycleBinTable(db);
    }
}
