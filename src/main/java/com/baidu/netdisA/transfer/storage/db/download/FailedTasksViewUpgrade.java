/*
 * Upgrade step that rebuilds the failed-download view over download_tasks. The view builder
 * produces the SELECT, while the drop is issued as raw SQL.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class FailedTasksViewUpgrade extends ChainedVersion {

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
        // Adds remote_url to the failed-task view, which selects state 106. The old view is
        // dropped before execute, as in DeletedDownloadTasksUpgrade.
        db.execSQL("DROP VIEW IF EXISTS v_download_failed_tasks");
        ViewBuilder tvb = new ViewBuilder("v_download_failed_tasks")
            .select(projection).from(tb)
            .where("state=106");
        tvb.execute(db);
    }

}
