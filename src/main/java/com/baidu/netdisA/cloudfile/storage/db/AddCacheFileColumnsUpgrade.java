/*
 * Adds the local_path and file_true_md5 text columns to the cachefilelist table.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class AddCacheFileColumnsUpgrade extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Any exception is caught and not rethrown, such as a column that already exists; if the
        // first ALTER fails, the second is skipped.
        try {
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN local_path TEXT");
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN file_true_md5 TEXT");
        }catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.3:").append(e.toString());
        }
    }
}
