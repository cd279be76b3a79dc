/*
 * Adds an upload_id TEXT column to upload_tasks, then recreates the processing and failed views so
 * that each selects it. The column is added first because both views name upload_id and are built
 * from the same qb. The finished view is left as it is.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

public class UploadIdMigration extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        TableQueryBuilder qb = new TableQueryBuilder("upload_tasks");
        try {
            // The catch swallows any SQLiteException from the add, so the two view rebuilds below
            // still run when this step fails.
            qb.addColumn("upload_id", "TEXT")
                    .addColumns(db);
        } catch (SQLiteException ex) {
            // the column may already exist
        }

        // A view's column list is fixed when it is created, so the view is dropped and rebuilt to
        // expose upload_id. Rows in states 100, 104 or 105 count as processing.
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
                        "need_override",
                        "upload_id",
                })
                .from(qb)
                .where("state=100 OR state=104 OR state=105")
                .execute(db);

        // Same drop-and-rebuild for the failed view, which keeps only rows in state 106.
        new ViewBuilder("v_upload_failed_tasks")
                .dropView(db)
                .select(new String[]{
                        "_id",
                        "extra_info_num",
                        "local_url",
                        "remote_url",
                        "need_override",
                        "type",
                        "upload_id",
                })
                .from(qb)
                .where("state=106")
                .execute(db);
    }
}
