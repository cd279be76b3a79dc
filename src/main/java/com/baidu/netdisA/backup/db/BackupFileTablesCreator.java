/*
 * Upgrade step that creates backup_file_paths, holding local and remote paths with an integer
 * type, and backuped_files, holding a local path with an lm_time integer.
 */
package com.baidu.netdisA.backup.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * 备份文件模块数据库的升级对象.
 * 
 * <p>
 * <strong>功能详述 </strong> 创建保存备份的文件夹和备份的文件的数据库
 * 
 */
class BackupFileTablesCreator extends ChainedVersion {

    private void createBackupFilePathsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE backup_file_paths(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT,remote_path"
                + " TEXT, type INTEGER)");
    }

    private void createBackupedFilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE backuped_files(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_path TEXT,lm_time INTEGER)");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Both creates share one try, so if backup_file_paths already exists the exception skips
        // backuped_files too.
        try {
            createBackupFilePathsTable(db);
            createBackupedFilesTable(db);
        } catch (Exception e) {
        }
    }
}
