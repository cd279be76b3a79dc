/*
 * Creates the upload part of the transfer database on a fresh install and maps older schema
 * versions to the step that upgrades them. onCreate builds three tables, three views over
 * upload_tasks filtered by state, and a trigger that records deletions; column defaults use
 * SqlTimeFunctions for millisecond timestamps. getUpgradeStep returns a ChainedVersion for a
 * handful of specific versions and null for the rest.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

public class TransferDatabaseOpener
implements IDatabaseOpenable {
    private Context context;
    private SqlTimeFunctions sqlFunctions;

    public TransferDatabaseOpener(Context context) {
        this.context = context;
        this.sqlFunctions = new SqlTimeFunctions();
    }

    private void createUploadTables(SQLiteDatabase database) {
        // This fresh schema already has need_override, quality and upload_id, which the upgrade
        // path's upload_tasks lacks; date defaults to the insert time in milliseconds.
        database.execSQL("CREATE TABLE IF NOT EXISTS upload_tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,local_url TEXT NOT NULL,remote_url TEXT NOT NULL,size INTEGER,state INTEGER NOT NULL,offset_size INTEGER NOT NULL DEFAULT 0,date  BIGINT NOT NULL DEFAULT " + this.sqlFunctions.currentMillisSql() + ",extra_info_num INTEGER NOT NULL DEFAULT 0,priority INTEGER NOT NULL DEFAULT 0,is_visible BOOLEAN NOT NULL DEFAULT 1,transmitter_type TEXT NOT NULL DEFAULT upload,need_override INTEGER,quality INTEGER,upload_id TEXT,rate BIGINT NOT NULL DEFAULT 0)");
        database.execSQL("CREATE TABLE IF NOT EXISTS deleted_upload_tasks(_id INTEGER PRIMARY KEY,local_url TEXT NOT NULL,is_delete_file BOOLEAN NOT NULL DEFAULT 0)");
        // UNIQUE(local_url) makes an insert with an existing local_url fail with a constraint
        // error.
        database.execSQL("CREATE TABLE IF NOT EXISTS album_backup(_id INTEGER PRIMARY KEY AUTOINCREMENT,local_url TEXT NOT NULL,remote_url TEXT NOT NULL,size INTEGER,date  BIGINT NOT NULL DEFAULT " + this.sqlFunctions.currentMillisSql() + ", UNIQUE(local_url))");
    }

    private void createUploadViews(SQLiteDatabase database) {
        // Rows split by state: 100, 104 or 105 make the processing view, 110 the finished view and
        // 106 the failed view; other states appear in none.
        database.execSQL("CREATE VIEW IF NOT EXISTS v_uploadload_processing_tasks AS SELECT _id,state,offset_size,size,priority,date,need_override,local_url,rate,quality,upload_id FROM upload_tasks WHERE state=100 OR state=104 OR state=105");
        database.execSQL("CREATE VIEW IF NOT EXISTS v_upload_finished_tasks AS SELECT _id,local_url,size,date,remote_url FROM upload_tasks WHERE state=110");
        database.execSQL("CREATE VIEW IF NOT EXISTS v_upload_failed_tasks AS SELECT _id,extra_info_num,local_url,remote_url,need_override,type,quality,upload_id FROM upload_tasks WHERE state=106");
    }

    private void createUploadTriggers(SQLiteDatabase database) {
        // Each deleted upload row is copied into deleted_upload_tasks with is_delete_file left at
        // its default 0.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS uploadtask_delete AFTER DELETE ON upload_tasks FOR EACH ROW BEGIN INSERT INTO deleted_upload_tasks(_id,local_url) VALUES(old._id,old.local_url); END;");
    }

    @Override
    public ChainedVersion getUpgradeStep(int version) {
        ChainedVersion chainedVersion = null;
        switch (version) {
            default: {
                return chainedVersion;
            }
            case 16: {
                return new TransferDatabaseUpgrade(this.context);
            }
            case 18: {
                return new UploadTaskTableRebuild();
            }
            case 23: {
                return new UploadTaskViews();
            }
            case 26: {
                return new UploadIdMigration();
            }
            case 27: {
                chainedVersion = new UpgradeFrom27();
                return chainedVersion;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        this.createUploadTables(database);
        this.createUploadViews(database);
        this.createUploadTriggers(database);
    }

}
