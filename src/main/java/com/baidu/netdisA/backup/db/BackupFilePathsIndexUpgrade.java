/*
 * Upgrade step that drops two old indexes and indexes backup_file_paths by local_path; IF EXISTS
 * and IF NOT EXISTS let each statement be repeated without error.
 */
package com.baidu.netdisA.backup.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * 备份文件模块数据库的升级对象.
 * 
 * <p>
 * <strong>功能详述 </strong> 删除旧索引，为备份文件夹的本地路径建立索引
 * 
 */
class BackupFilePathsIndexUpgrade extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Any exception is dropped, so a failed drop skips the later create without reporting it.
        try {
            db.execSQL("DROP INDEX IF EXISTS backup_md5list_md5");
            db.execSQL("DROP INDEX IF EXISTS local_file_category");
            db.execSQL("CREATE INDEX IF NOT EXISTS local_path ON backup_file_paths(local_path)");
        } catch (Exception e) {
        }
    }
}
