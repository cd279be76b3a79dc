/*
 * Moves cloud image rows from the old cloud_image table, read through a cloud_image_file view
 * joined with cachefilelist, into a cloud_image_files table, then adds an index on server_path.
 * Stage one creates the old table and joined view. Stage two cleans 'other' place names, builds
 * the new and cache tables with their indexes, copies the view rows across and drops the old
 * objects. Each stage, and the final index step, sits in its own try block, so a failure skips
 * only the rest of that block.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CloudImageDbUpgradeV3 extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // If cloud_image is already present, the plain CREATE TABLE throws and no view is built in
        // this stage. Stage two then reads whatever view existed before.
        try {
            createCloudImageTable(db);
            createCloudImageFileView(db);
        } catch (final Exception e) {
            // 该步骤失败不需要处理异常
        }
        // Steps run in dependency order: clean the source, create targets, add indexes, copy, then
        // drop. An exception at index creation, for instance, leaves cloud_image and the view in
        // place because the drops are never reached.
        try {
            clearOtherLocations(db);
            createImageTable(db, "cloud_image_files");
            createCacheTable(db);
            createDatetakenIndexes(db);
            copyToCloudImageFiles(db);
            dropCloudImageTable(db);
            dropCloudImageFileView(db);
        } catch (final Exception e) {
            // 该步骤失败不需要处理异常
        }

        // Runs in its own try, so it is attempted even when earlier stages failed. IF NOT EXISTS
        // makes a rerun a no-op, but the statement still needs cloud_image_files to exist.
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON cloud_image_files"
                    + "(server_path)");
        } catch (Exception e) {
            // 该步骤失败不需要处理异常
        }

    }

    /**
     * Creates cloud_image_files or its cache under the given name with IF NOT EXISTS, so an
     * existing table is kept as is, rows included. Date parts are INTEGER, and text such as '2015'
     * read from the old TEXT columns is stored as the integer 2015 by SQLite's type affinity.
     */
    private void createImageTable(SQLiteDatabase db, String tblName) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tblName).append("(");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("city TEXT,");
        builder.append("country TEXT,");
        builder.append("district TEXT,");
        builder.append("province TEXT,");
        builder.append("street TEXT,");
        builder.append("day INTEGER NOT NULL DEFAULT 0,");
        builder.append("month INTEGER NOT NULL DEFAULT 0,");
        builder.append("year INTEGER NOT NULL DEFAULT 0,");
        builder.append("latitude INTEGER NOT NULL DEFAULT 0,");
        builder.append("longitude INTEGER NOT NULL DEFAULT 0,");
        builder.append("date_taken INTEGER NOT NULL DEFAULT 0,");
        builder.append("client_ctime INTEGER,");
        builder.append("client_mtime INTEGER,");
        builder.append("file_md5 TEXT,");
        builder.append("state INTEGER NOT NULL DEFAULT 0,");
        builder.append("file_name TEXT,");
        builder.append("server_ctime INTEGER,");
        builder.append("server_mtime INTEGER,");
        builder.append("server_path TEXT,");
        builder.append("file_size INTEGER,");
        builder.append("fs_id TEXT NOT NULL,");
        // fs_id is required and unique. A clashing insert replaces the stored row instead of
        // failing, so duplicates do not abort the copy.
        builder.append("UNIQUE(fs_id) ON CONFLICT REPLACE").append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Old schema keyed by fs_id, with date parts held as TEXT defaulting to 0.
     */
    private void createCloudImageTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("cloud_image").append("(");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("city TEXT,");
        builder.append("country TEXT,");
        builder.append("district TEXT,");
        builder.append("province TEXT,");
        builder.append("street TEXT,");
        builder.append("day TEXT NOT NULL DEFAULT 0,");
        builder.append("month TEXT NOT NULL DEFAULT 0,");
        builder.append("year TEXT NOT NULL DEFAULT 0,");
        builder.append("latitude INTEGER NOT NULL DEFAULT 0,");
        builder.append("longitude INTEGER NOT NULL DEFAULT 0,");
        builder.append("date_taken INTEGER NOT NULL DEFAULT 0,");
        builder.append("fs_id TEXT NOT NULL,");
        builder.append("UNIQUE(fs_id) ON CONFLICT REPLACE").append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Joins cloud_image.fs_id to cachefilelist.fid. A cloud_image row with no matching fid yields
     * no view row. Two matching cachefilelist rows yield two view rows, and on copy the second
     * replaces the first because of the fs_id constraint.
     */
    private void createCloudImageFileView(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE VIEW cloud_image_file AS SELECT ");
        builder.append("cloud_image._id,date_taken,fs_id,");
        builder.append("country,province,city,district,street,year,month,day,");
        builder.append("latitude,longitude,file_category,");
        builder.append("client_ctime,client_mtime,file_md5,state,file_name,");
        builder.append("server_ctime,server_mtime,server_path,file_size FROM ");
        builder.append("cloud_image INNER JOIN cachefilelist ON cloud_image.fs_id=cachefilelist.fid");

        db.execSQL(builder.toString());
    }

    /**
     * Five separate UPDATEs, one per place column. A row with 'other' in both province and street
     * gets both set to NULL, and its remaining columns are untouched.
     */
    private void clearOtherLocations(SQLiteDatabase db) {
        db.execSQL("UPDATE cloud_image SET country=NULL WHERE country='other'");
        db.execSQL("UPDATE cloud_image SET province=NULL WHERE province='other'");
        db.execSQL("UPDATE cloud_image SET city=NULL WHERE city='other'");
        db.execSQL("UPDATE cloud_image SET district=NULL WHERE district='other'");
        db.execSQL("UPDATE cloud_image SET street=NULL WHERE street='other'");
    }

    /**
     * Creates the cache table before its index, since the index statement needs the table to
     * exist.
     */
    private void createCacheTable(SQLiteDatabase db) {
        createImageTable(db, "cloud_image_files_cache");
        createCacheDatetakenIndex(db);
    }

    /**
     * No IF NOT EXISTS: if the index is already there this throws, and the remaining stage-two
     * steps, including the copy, are skipped.
     */
    private void createCacheDatetakenIndex(SQLiteDatabase db) {
        String sql = "CREATE INDEX cloudimage_cache_datetaken_index ON cloud_image_files_cache"
                + "(date_taken DESC)";
        db.execSQL(sql);
    }

    /**
     * Adds one index on date_taken and one composite index on year, month and day, all descending.
     */
    private void createDatetakenIndexes(SQLiteDatabase db) {
        String sql1 = "CREATE INDEX cloudimage_datetaken_index ON cloud_image_files"
                + "(date_taken DESC)";
        String sql2 = "CREATE INDEX cloudimage_yearmonthday_index ON cloud_image_files"
                + "(year DESC,month DESC,day DESC)";
        db.execSQL(sql1);
        db.execSQL(sql2);
    }

    /**
     * Lists the same 21 columns on both sides in the same order and omits _id, so new ids are
     * generated. file_category from the view is not carried over.
     */
    private void copyToCloudImageFiles(SQLiteDatabase db) {
        String sql = "INSERT INTO cloud_image_files (date_taken,fs_id,"
                + "country,province,city,district,street,year,month,day,"
                + "latitude,longitude,client_ctime,client_mtime,file_md5,state,file_name,"
                + "server_ctime,server_mtime,server_path,file_size) SELECT date_taken,fs_id,country,province,"
                + "city,district,street,year,month,day,latitude,longitude,"
                + "client_ctime,client_mtime,file_md5,state,file_name,"
                + "server_ctime,server_mtime,server_path,file_size FROM cloud_image_file";
        db.execSQL(sql);
    }

    /**
     * Both drops use IF EXISTS, so they do not throw when the object is already gone.
     */
    private void dropCloudImageTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS cloud_image");
    }

    private void dropCloudImageFileView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS cloud_image_file");
    }
}
