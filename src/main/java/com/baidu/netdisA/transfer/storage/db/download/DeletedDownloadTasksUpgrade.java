/*
 * Upgrade step for the download database that first rebuilds the failed-task view over
 * download_tasks rows in state 106, now with remote_url. It then adds a p2p_fgid column to
 * deleted_download_tasks and re-creates the delete trigger so that it also copies p2p_fgid. The
 * trigger is replaced only when the column was added, because both calls share one try block.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class DeletedDownloadTasksUpgrade extends ChainedVersion {

    /**
     * The drop comes first because CREATE TRIGGER IF NOT EXISTS would otherwise keep the old body.
     * A plain DROP TRIGGER throws SQLiteException when the trigger is absent, and the caller's
     * catch absorbs that exception.
     */
    private void replaceDownloadTaskTrigger(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER downloadtask_delete");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete AFTER DELETE ON download_tasks FOR EACH ROW BEGIN DELETE FROM download_task_files WHERE old.remote_url=server_path;INSERT INTO deleted_download_tasks(_id,local_url,p2p_fgid,transmitter_type) VALUES(old._id,old.local_url,old.p2p_fgid,old.transmitter_type); END;");

    }
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        TableQueryBuilder tb
            = new TableQueryBuilder("download_tasks");
        String[] projection = new String[] {"_id",
                "extra_info_num",
                "local_url",
                "transmitter_type",
                "remote_url",
        };
        ViewBuilder tvb = new ViewBuilder("v_download_failed_tasks")
            .dropView(db)
            .select(projection).from(tb)
            .where("state=106");
        tvb.execute(db);

        tb= new TableQueryBuilder(
                "deleted_download_tasks");
        // If addColumns throws, replaceDownloadTaskTrigger is skipped and the trigger keeps its
        // earlier column list.
        try {
            tb.addColumn("p2p_fgid", "TEXT").addColumns(db);
            replaceDownloadTaskTrigger(db);
        }catch(SQLiteException e) {
            // the column may already exist
        }
    }
}
