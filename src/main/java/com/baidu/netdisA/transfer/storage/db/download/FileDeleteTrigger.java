/*
 * Upgrade step for version 18. It adds a trigger that removes download_task_files rows whenever a
 * cachefilelist row with the same server_path is deleted.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class FileDeleteTrigger extends ChainedVersion {

    /**
     * Needs cachefilelist to exist and the trigger to be absent, or execSQL throws.
     */
    private void createFileDeleteTrigger(SQLiteDatabase db) {
        // 触发器，保证删除cachefilelist表中记录时，同时删除完成表的记录
        db.execSQL("CREATE TRIGGER file_delete_download AFTER DELETE ON cachefilelist" +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM download_task_files WHERE server_path=OLD.server_path;" +
                " END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createFileDeleteTrigger(db);
    }
}
