/*
 * Supplies the cloud image schema through IDatabaseOpenable. onCreate builds the files table and
 * the cache table with their indexes. getUpgradeStep maps an existing database version to the
 * ChainedVersion step that upgrades it. The table shape matches CloudImageDatabaseHelper's except
 * that it has no recovery column.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;

public class CloudImageDatabaseOpener implements IDatabaseOpenable{
    private void createCloudImageTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "city TEXT," +
                "country TEXT," +
                "district TEXT," +
                "province TEXT," +
                "street TEXT," +
                "day INTEGER NOT NULL DEFAULT 0," +
                "month INTEGER NOT NULL DEFAULT 0," +
                "year INTEGER NOT NULL DEFAULT 0," +
                "latitude INTEGER NOT NULL DEFAULT 0," +
                "longitude INTEGER NOT NULL DEFAULT 0," +
                "date_taken INTEGER NOT NULL DEFAULT 0," +
                "client_ctime INTEGER," +
                "client_mtime INTEGER," +
                "file_md5 TEXT," +
                "state INTEGER NOT NULL DEFAULT 0," +
                "file_name TEXT," +
                "server_ctime INTEGER," +
                "server_mtime INTEGER," +
                "server_path TEXT," +
                "file_size INTEGER," +
                "fs_id TEXT NOT NULL," +
                "UNIQUE(fs_id) ON CONFLICT REPLACE);");
    }

    /**
     * These CREATE INDEX statements have no IF NOT EXISTS, so they throw when the index already
     * exists; each must run only once per database, and the same holds for createCacheIndex.
     */
    void createBaseIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX cloudimage_datetaken_index ON cloud_image_files(date_taken DESC)");
        db.execSQL("CREATE INDEX cloudimage_yearmonthday_index ON cloud_image_files(year DESC,month DESC,day DESC)");
    }

    void createFilesTable(SQLiteDatabase db){
        createCloudImageTable(db, "cloud_image_files");
    }

    void createCacheTable(SQLiteDatabase db){
        createCloudImageTable(db, "cloud_image_files_cache");
        // The cache index is created right after its table because it needs the table to exist.
        createCacheIndex(db);
    }

    void createCacheIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX cloudimage_cache_datetaken_index ON cloud_image_files_cache(date_taken DESC)");
    }

    private void createServerPathIndex(SQLiteDatabase db){
        // Any failure is ignored, so onCreate still finishes if this index cannot be created.
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON cloud_image_files(server_path)");
        } catch (Exception e) {}
    }

    @Override
    public ChainedVersion getUpgradeStep(int version) {
        // Versions are tested from the lowest range up: 14 and below get the initial schema, 15 to
        // 16 get V2, 17 to 18 get V3, and anything above 18 gets null. For example, version 16
        // fails the first test and passes the second, which gives CloudImageDbUpgradeV2.
        if(version <= 14){
            return new CloudImageInitialSchema();
        } else if(version <= 16) {
            return new CloudImageDbUpgradeV2();
        } else if(version <= 18) {
            return new CloudImageDbUpgradeV3();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables go first because every index statement that follows refers to them.
        createFilesTable(db);
        createCacheTable(db);
        createBaseIndexes(db);
        createServerPathIndex(db);
    }
}
