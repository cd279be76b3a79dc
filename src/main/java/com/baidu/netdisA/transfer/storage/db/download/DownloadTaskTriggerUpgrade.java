/*
 * Upgrade step that replaces the downloadtask_delete trigger so that each deleted download_tasks
 * row removes its download_task_files rows by remote_url and copies its _id, local_url and
 * transmitter_type into deleted_download_tasks.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class DownloadTaskTriggerUpgrade extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER downloadtask_delete");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete AFTER DELETE ON download_tasks FOR EACH ROW BEGIN DELETE FROM download_task_files WHERE old.remote_url=server_path;INSERT INTO deleted_download_tasks(_id,local_url,transmitter_type) VALUES(old._id,old.local_url,old.transmitter_type); END;");

    }
}
