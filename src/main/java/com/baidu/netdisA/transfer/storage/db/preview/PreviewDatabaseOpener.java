/*
 * Creates the preview database schema and chooses its upgrade steps. onCreate makes three tables
 * (tasks, deleted tasks and task files) and then two triggers that update the file and
 * deleted-task records when rows are deleted. getUpgradeStep supplies a step only for version 23
 * and returns null otherwise. The time-column defaults are SQL text taken from
 * SqlTimeFunctions.currentMillisSql.
 */
package com.baidu.netdisA.transfer.storage.db.preview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

public class PreviewDatabaseOpener implements IDatabaseOpenable {
    private final Context context;
    private final SqlTimeFunctions transferDatabase;

    public PreviewDatabaseOpener(Context context) {
        this.context = context;
        this.transferDatabase = new SqlTimeFunctions();
    }

    /**
     * preview_tasks allows one row per pair of local_url and remote_url, and a duplicate insert
     * fails. preview_task_files instead declares ON CONFLICT REPLACE, so a repeated pair of
     * server_path and local_path overwrites the earlier row.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS preview_tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,local_url TEXT NOT NULL,remote_url TEXT NOT NULL,size INTEGER,state INTEGER NOT NULL,offset_size INTEGER NOT NULL DEFAULT 0,date  BIGINT NOT NULL DEFAULT "
                + transferDatabase.currentMillisSql()
                + ",extra_info_num INTEGER NOT NULL DEFAULT 0,priority INTEGER NOT NULL DEFAULT 0,transmitter_type TEXT NOT NULL DEFAULT 1,rate BIGINT NOT NULL DEFAULT 0,file_md5 TEXT,UNIQUE(local_url,remote_url))");

        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_preview_tasks(_id INTEGER PRIMARY KEY,local_url TEXT NOT NULL,is_delete_file BOOLEAN NOT NULL DEFAULT 0)");

        db.execSQL("CREATE TABLE IF NOT EXISTS preview_task_files(_id INTEGER PRIMARY KEY AUTOINCREMENT,server_path TEXT NOT NULL,local_path TEXT NOT NULL,file_true_md5 TEXT,local_last_modify_time BIGINT NOT NULL DEFAULT "
                + transferDatabase.currentMillisSql()
                + ", UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");
    }

    /**
     * The first trigger writes into preview_task_files and deleted_preview_tasks, so createTables
     * must run before it. The second trigger fires on cachefilelist, which must already exist in
     * this database, and it lacks IF NOT EXISTS, so running it twice throws.
     */
    private void createTriggers(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS preview_task_delete AFTER DELETE ON preview_tasks FOR EACH ROW BEGIN DELETE FROM preview_task_files WHERE old.remote_url=server_path;INSERT INTO deleted_preview_tasks(_id,local_url) VALUES(old._id,old.local_url); END;");

        db.execSQL("CREATE TRIGGER file_delete_preview_task AFTER DELETE ON cachefilelist FOR EACH ROW BEGIN DELETE FROM preview_task_files WHERE server_path=OLD.server_path; END;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        createTriggers(db);
    }

    @Override
    public ChainedVersion getUpgradeStep(int version) {
        switch (version) {
            case 23:
                return new PreviewUpgrade();
            default:
                return null;
        }
    }

}
