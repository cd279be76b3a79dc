/*
 * Drops and recreates the directories_delete trigger on cachefilelist, catching any failure.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class RecreateDirectoriesDeleteTriggerUpgrade extends ChainedVersion {

    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
        // Fires for each deleted row. Only when that row had isdir=1 does it delete the rows whose
        // parent_path starts with its server_path followed by a slash.
        db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON cachefilelist" +
                " FOR EACH ROW BEGIN DELETE FROM cachefilelist WHERE old.isdir=1" +
                " AND parent_path LIKE old.server_path||'/%'; END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            // Add directories delete trigger
            createDirectoriesDeleteTrigger(db);
        } catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.5:").append(e.getMessage());
        }
    }
}
