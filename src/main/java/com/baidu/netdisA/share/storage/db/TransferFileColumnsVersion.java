/*
 * Adds nullable fsid TEXT and type INTEGER columns to transfer_file_resource, fsid first. Both
 * ALTER statements share one try, so if the fsid step throws, for example because the column
 * already exists, type is not added and no error reaches the caller.
 */
package com.baidu.netdisA.share.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 转存文件表增加fsid和type字段
 */
class TransferFileColumnsVersion implements IVersion {
    private void addTypeColumn(SQLiteDatabase sqLiteDatabase) {
        final String SQL_TRANSFER_ADD_TYPE_COLUMN =
                "ALTER TABLE transfer_file_resource"
                        + " ADD COLUMN type INTEGER";
        sqLiteDatabase.execSQL(SQL_TRANSFER_ADD_TYPE_COLUMN);
    }

    private void addFsidColumn(SQLiteDatabase sqLiteDatabase) {
        final String SQL_TRANSFER_ADD_FSID_COLUMN =
                "ALTER TABLE transfer_file_resource"
                        + " ADD COLUMN fsid TEXT";

        sqLiteDatabase.execSQL(SQL_TRANSFER_ADD_FSID_COLUMN);
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        try {
            addFsidColumn(sqLiteDatabase);
            addTypeColumn(sqLiteDatabase);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
