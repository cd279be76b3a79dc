/*
 * Replaces cachefilelist through a temporary table and then restores its indexes and the
 * directories_delete trigger. The steps run in a fixed order: create the copy, fill it, drop the
 * old table, rename the copy, then add the indexes and trigger. The indexes and trigger come last
 * so they attach to the renamed table.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * Rebuilds cachefilelist so that server_path is unique. Failures are rethrown after logging into
 * an unused builder.
 */
class RebuildCacheFileListUpgrade extends ChainedVersion {
    private void createCacheFileListTempTable(SQLiteDatabase db, String tableName) {
        // Has the same columns as cachefilelist plus local_path and file_true_md5.
        // UNIQUE(server_path) with ON CONFLICT REPLACE makes a later inserted row with an equal
        // server_path replace the earlier one.
        db.execSQL("CREATE TABLE " + tableName + " (" +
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
                "client_mtime INTEGER," +
                "local_path TEXT," +
                "file_true_md5 TEXT," +
                "UNIQUE(" +
                "server_path" +
                ") ON CONFLICT REPLACE)");
    }

    private void createCacheFileListIndexes(SQLiteDatabase db) {
        // None of these statements uses IF NOT EXISTS, so each fails if an index of the same name
        // exists anywhere in the database. Dropping the old table removes the indexes that were
        // attached to it.
        db.execSQL("CREATE INDEX PARENT_PATH ON cachefilelist(parent_path)");
        db.execSQL("CREATE INDEX FILE_ID ON cachefilelist(fid)");
        db.execSQL("CREATE INDEX FILE_SERVER_PATH ON cachefilelist(server_path)");
        db.execSQL("CREATE INDEX FILE_NAME ON cachefilelist(file_name)");
        db.execSQL("CREATE INDEX FILE_SERVER_MTIME ON cachefilelist(server_mtime)");
    }

    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
            // For example, deleting directory row /x removes the rows whose parent_path matches
            // /x/%, such as /x/y.
            db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON cachefilelist" +
                    " FOR EACH ROW BEGIN DELETE FROM cachefilelist WHERE old.isdir=1" +
                    " AND parent_path LIKE old.server_path||'/%'; END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // This name must be free, because the temp table's CREATE has no IF NOT EXISTS and throws
        // if the table already exists.
        final String SQL_CREATE_TEMP_TABLE = "cachefilelisttemp";

        // The copy names its columns and leaves out _id and state, so rows get new ids and state
        // falls back to 0. Rows that share a server_path collapse into one. The source table must
        // already have local_path and file_true_md5, or the INSERT throws. DROP TABLE also removes
        // the old indexes and triggers, which is why both are recreated after the rename.
        try {
            // create cachefilelisttemp
            createCacheFileListTempTable(db, SQL_CREATE_TEMP_TABLE);

            // copy cachefilelist to cachefilelisttemp
            db.execSQL("INSERT INTO " + SQL_CREATE_TEMP_TABLE + "(" +
                    "fid,server_path,file_name,isdir,file_category,file_property,parent_path," +
                    "blocklist,file_md5,s3_handle,file_size,server_ctime,server_mtime," +
                    "client_ctime,client_mtime,local_path,file_true_md5) " +
                    "SELECT " +
                    "fid,server_path,file_name,isdir,file_category,file_property,parent_path," +
                    "blocklist,file_md5,s3_handle,file_size,server_ctime,server_mtime," +
                    "client_ctime,client_mtime,local_path,file_true_md5 " +
                    "FROM cachefilelist");

            // delete cachefilelist table
            db.execSQL("DROP TABLE cachefilelist");

            // rename cachefilelisttemp to cachefilelist
            db.execSQL("ALTER TABLE " + SQL_CREATE_TEMP_TABLE +
                    " RENAME TO cachefilelist");

            // create index to cachefilelist table
            createCacheFileListIndexes(db);

            // add triggers
            createDirectoriesDeleteTrigger(db);
        } catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.4:").append(e.getMessage());
            // Unlike the other upgrades, a failure here leaves doUpgrade as an unchecked exception
            // instead of being swallowed.
            throw new RuntimeException(e);
        }
    }
}
