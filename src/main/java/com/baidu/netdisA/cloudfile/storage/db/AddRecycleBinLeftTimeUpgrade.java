/*
 * Extends the recycle bin table with one integer column, built and executed through
 * TableQueryBuilder against the database it is given.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;

/**
 * 给回收站表增加 left_time 列
 */
class AddRecycleBinLeftTimeUpgrade extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Only SQLiteException is caught and dropped; any other exception raised while adding the
        // column propagates out of doUpgrade.
        try {
            new TableQueryBuilder("recycle_bin_files").addColumn("left_time", "INTEGER").addColumns(db);
        } catch (SQLiteException e) {
            e.getMessage();
        }
    }
}
