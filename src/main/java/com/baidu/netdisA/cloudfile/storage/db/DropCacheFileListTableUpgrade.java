/*
 * Removes the cachefilelist table after calling DiffState.clearDiff().
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class DropCacheFileListTableUpgrade extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Drop CacheFileList Table
        try {
            // clearDiff runs before the drop. If either call throws, the exception is caught and
            // not rethrown, and the drop may not happen.
            DiffState.clearDiff();
            db.execSQL("DROP TABLE IF EXISTS cachefilelist");
        }catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.2:").append(e.toString());
        }
    }
}
