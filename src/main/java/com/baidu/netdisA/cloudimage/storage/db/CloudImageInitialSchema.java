/*
 * Acts as the initial upgrade step. doUpgrade creates a cloud_image table with a unique fs_id,
 * then a cloud_image_file view that joins each image row to its cachefilelist entry to add the
 * file details. Any error is swallowed, so this step never fails the upgrade.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CloudImageInitialSchema extends ChainedVersion {

    private void createCloudImageTable(SQLiteDatabase db) {
        // day, month and year are TEXT here, unlike the INTEGER columns of the cloud_image_files
        // tables. With no IF NOT EXISTS, this throws if cloud_image already exists.
        db.execSQL("CREATE TABLE cloud_image(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "city TEXT,"
                + "country TEXT,"
                + "district TEXT,"
                + "province TEXT,"
                + "street TEXT,"
                + "day TEXT NOT NULL DEFAULT 0,"
                + "month TEXT NOT NULL DEFAULT 0,"
                + "year TEXT NOT NULL DEFAULT 0,"
                + "latitude INTEGER NOT NULL DEFAULT 0,"
                + "longitude INTEGER NOT NULL DEFAULT 0,"
                + "date_taken INTEGER NOT NULL DEFAULT 0,"
                + "fs_id TEXT NOT NULL,"
                + "UNIQUE(fs_id) ON CONFLICT REPLACE);");
    }

    private void createCloudImageFileView(SQLiteDatabase db) {
        // Rows appear only where cloud_image.fs_id equals cachefilelist.fid, so images with no
        // matching entry are left out. Columns absent from cloud_image, such as file_md5 and
        // server_path, resolve to cachefilelist.
        db.execSQL("CREATE VIEW cloud_image_file AS "
                + "SELECT cloud_image._id,date_taken,fs_id,country,province,city,district,street,year,month,day,latitude,longitude,file_category,"
                + "client_ctime,client_mtime,file_md5,state,file_name,server_ctime,server_mtime,server_path,file_size "
                + "FROM cloud_image INNER JOIN cachefilelist ON cloud_image.fs_id=cachefilelist.fid");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        try {
            // Both statements share one try, so if the table creation throws, the view is not
            // created either.
            createCloudImageTable(db);
            createCloudImageFileView(db);
        } catch (Exception e) {
        }
    }

}
