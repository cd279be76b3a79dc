/*
 * Upgrade step that adds file_md5 to download_tasks, purges preview-mode rows, and rebuilds three
 * views over the table by state: processing (100, 104, 105), finished (110) and failed (106). It
 * ends by re-creating the delete trigger, so deleting a task then only clears its
 * download_task_files rows matched by remote_url. Each view is dropped before it is rebuilt, so
 * its columns follow the projection given here.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class DownloadTasksRebuild extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        TableQueryBuilder tb
            = new TableQueryBuilder("download_tasks")
                .addColumn("file_md5", "TEXT").addColumns(db);

        // Rows with is_preview_mode=1 are deleted outright, and each deletion fires whatever
        // downloadtask_delete trigger is in place at this point.
        db.execSQL("DELETE FROM download_tasks WHERE is_preview_mode=1");

        String[] projection = {"_id",
                "state",
                "offset_size",
                "size",
                "transmitter_type",
                "local_url",
                "remote_url",
                "rate",
                "extra_info_num",
                "priority",
                "date", };
        ViewBuilder tvb = new ViewBuilder(
                "v_download_processing_tasks")
                .dropView(db)
                .select(projection).from(tb)
                .where("state=100 OR state=104 OR state=105");
        tvb.execute(db);


        projection = new String[] {"_id",
                "local_url",
                "size",
                "date",
                "transmitter_type",
                "remote_url",
        };
        tvb = new ViewBuilder("v_download_finished_tasks")
                .dropView(db)
                .select(projection).from(tb)
                .where("state=110");
        tvb.execute(db);

        projection = new String[] {"_id",
                "extra_info_num",
                "local_url",
                "transmitter_type"
        };
        tvb = new ViewBuilder("v_download_failed_tasks")
            .dropView(db)
            .select(projection).from(tb)
            .where("1 AND state=106");
        tvb.execute(db);
        db.execSQL("DROP TRIGGER downloadtask_delete");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete AFTER DELETE ON download_tasks FOR EACH ROW BEGIN DELETE FROM download_task_files WHERE old.remote_url=server_path; END;");
    }
}
