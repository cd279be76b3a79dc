/*
 * Upgrade step that adds three p2p columns to download_tasks and rebuilds the processing view so
 * that it also exposes is_p2p_task. Each column is added in its own try block, so a column that
 * already exists does not stop the other additions or the view rebuild.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class P2pTaskColumnsUpgrade extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        TableQueryBuilder tb
            = new TableQueryBuilder("download_tasks");
        try {
            tb.addColumn("is_p2p_failed", "BOOLEAN").addColumns(db);
        }catch(SQLiteException e) {
            // the column may already exist
        }
        try {
            tb.addColumn("p2p_fgid", "TEXT").addColumns(db);
        }catch(SQLiteException e) {
            // the column may already exist
        }

        try {
            tb.addColumn("is_p2p_task", "BOOLEAN").addColumns(db);
        }catch(SQLiteException e) {
            // the column may already exist
        }

        // is_p2p_task must exist by now, either added above or already present, because the
        // rebuilt view selects it. The states stay 100, 104 and 105 as before.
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
                "date",
                "is_p2p_task"
        };
        ViewBuilder tvb = new ViewBuilder(
                "v_download_processing_tasks")
                .dropView(db)
                .select(projection).from(tb)
                .where("state=100 OR state=104 OR state=105");
        tvb.execute(db);

    }
}
