/*
 * Adds a need_override BOOLEAN column to upload_tasks, then drops and recreates three views over
 * it, each filtered by state. Processing covers states 100, 104 and 105, finished covers 110, and
 * failed covers 106. Each view is dropped first because its column list is fixed when it is
 * created.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class UploadTaskViews extends ChainedVersion {
    @Override
    public void doUpgrade(SQLiteDatabase db) {

        // The column add comes before the views because the processing and failed views select
        // need_override.
        TableQueryBuilder qb = new TableQueryBuilder("upload_tasks")
                .addColumn("need_override", "BOOLEAN")
                .addColumns(db);

        new ViewBuilder("v_uploadload_processing_tasks")
                .dropView(db)
                .select(new String[]{
                        "_id",
                        "state",
                        "offset_size",
                        "size",
                        "local_url",
                        "rate",
                        "priority",
                        "date",
                        "need_override"
                })
                .from(qb)
                .where("state=100 OR state=104 OR state=105")
                .execute(db);

        // The finished view selects neither need_override nor state, so it is rebuilt here from
        // the same qb with its own column list.
        new ViewBuilder("v_upload_finished_tasks")
                .dropView(db)
                .select(new String[]{
                        "_id",
                        "local_url",
                        "size",
                        "date",
                        "transmitter_type",
                        "remote_url"
                })
                .from(qb)
                .where("state=110")
                .execute(db);

        // The failed view adds type and extra_info_num, which the processing view does not select.
        new ViewBuilder("v_upload_failed_tasks")
                .dropView(db)
                .select(new String[]{
                        "_id",
                        "extra_info_num",
                        "local_url",
                        "remote_url",
                        "need_override",
                        "type",
                })
                .from(qb)
                .where("state=106")
                .execute(db);
    }
}
