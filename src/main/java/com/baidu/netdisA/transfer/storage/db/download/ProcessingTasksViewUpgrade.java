/*
 * Upgrade step that replaces the processing-task view with one that also requires is_visible=1
 * alongside states 100, 104 or 105.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class ProcessingTasksViewUpgrade extends ChainedVersion {
    private void createProcessingView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_processing_tasks AS SELECT _id,state,offset_size,size,transmitter_type,local_url,remote_url,rate,extra_info_num FROM download_tasks WHERE is_visible=1 AND (state=100 OR state=104 OR state=105)");
    }
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // A plain DROP VIEW throws if the view is missing, so this step expects the view to exist
        // already.
        db.execSQL("DROP VIEW v_download_processing_tasks");
        createProcessingView(db);
    }
}
