/*
 * Replaces the directories_delete trigger on cachefilelist and creates refresh_directory_files, a
 * table that keeps one row per server_path along with its fid and parent_path.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CreateRefreshDirectoryUpgrade extends ChainedVersion {
    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
        // After a directory row is deleted, this removes rows whose parent_path starts with its
        // server_path plus a slash. For example, deleting directory /a removes a row with
        // parent_path /a/b.
        db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON cachefilelist" +
                " FOR EACH ROW BEGIN DELETE FROM cachefilelist WHERE old.isdir=1" +
                " AND parent_path LIKE old.server_path||'/%'; END;");
    }

    private void createRefreshDirectoryFilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE refresh_directory_files (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fid TEXT not null," +
                "server_path TEXT not null," +
                "parent_path TEXT not null," +
                "UNIQUE(" +
                "server_path" +
                ") ON CONFLICT REPLACE)");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        try {
            // The trigger is dropped first because CREATE TRIGGER without IF NOT EXISTS fails if
            // it already exists. Any failure, including an existing refresh_directory_files table,
            // is caught and ends the method.
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            // Add directories delete trigger
            createDirectoriesDeleteTrigger(db);

            // create RefreshDirectoryFiles Table
            createRefreshDirectoryFilesTable(db);
        } catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.6:").append(e.getMessage());
        }
    }
}
