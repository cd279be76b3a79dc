package com.baidu.netdisA.transfer.storage.db.schema;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * Upgrade step that adds the upload quality column and rebuilds the processing and failed views
 * with the columns a new database has (need_override, quality, upload_id).
 */
class UpgradeFrom27 extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE upload_tasks ADD COLUMN quality INTEGER");
        } catch (SQLiteException ex) {
            // the column may already exist
        }
        db.execSQL("DROP VIEW IF EXISTS v_uploadload_processing_tasks");
        db.execSQL("CREATE VIEW IF NOT EXISTS v_uploadload_processing_tasks AS SELECT _id,state,offset_size,size,priority,date,need_override,local_url,rate,quality,upload_id FROM upload_tasks WHERE state=100 OR state=104 OR state=105");
        db.execSQL("DROP VIEW IF EXISTS v_upload_failed_tasks");
        db.execSQL("CREATE VIEW IF NOT EXISTS v_upload_failed_tasks AS SELECT _id,extra_info_num,local_url,remote_url,need_override,type,quality,upload_id FROM upload_tasks WHERE state=106");
    }
}
