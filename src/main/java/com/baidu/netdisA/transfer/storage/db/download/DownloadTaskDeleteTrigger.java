/*
 * Upgrade step for version 17 that adds the AFTER DELETE trigger on download_tasks.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class DownloadTaskDeleteTrigger extends ChainedVersion {

    private void createDeleteTrigger(SQLiteDatabase db) {
        // Removes file rows matching the deleted task's remote_url only when that task had
        // is_visible=1. Every deleted task's id, local_url and transmitter_type is logged
        // regardless. IF NOT EXISTS leaves an existing trigger of that name unchanged.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS " +
                "downloadtask_delete AFTER DELETE ON " +
                "download_tasks FOR EACH ROW" +
                " BEGIN" +
                " DELETE FROM download_task_files" +
                " WHERE old.is_visible=1" +
                " AND old.remote_url=server_path;" +
                "INSERT INTO deleted_download_tasks" +
                "(_id,local_url,transmitter_type)" +
                " VALUES(old._id,old.local_url,old.transmitter_type);" +
                " END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createDeleteTrigger(db);
    }
}
