/*
 * Removes the DIR_CATEGORY and FILE_PROPERTY indexes if they are present.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class DropDirectoryIndexesUpgrade extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // IF EXISTS keeps a missing index from being an error; any other failure is caught and
        // ignored.
        try {
            db.execSQL("DROP INDEX IF EXISTS DIR_CATEGORY");
            db.execSQL("DROP INDEX IF EXISTS FILE_PROPERTY");
        } catch (Exception e) {
        }
    }
}
