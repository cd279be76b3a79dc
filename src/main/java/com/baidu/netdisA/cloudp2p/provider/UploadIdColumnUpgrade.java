/*
 * Adds a TEXT upload_id column to the uploads table. An SQLiteException, such as the one raised
 * when the column already exists, is caught, so applying this upgrade again does not fail.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;

public class UploadIdColumnUpgrade implements IVersion {
    private void addUploadIdColumn(SQLiteDatabase sqLiteDatabase) {
        TableQueryBuilder uploadWriteTable = new TableQueryBuilder("uploads");
        try {
            uploadWriteTable.addColumn("upload_id", "TEXT").addColumns(sqLiteDatabase);
        } catch (SQLiteException e) {
        }
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        addUploadIdColumn(sqLiteDatabase);
    }
}
