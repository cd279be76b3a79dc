/*
 * Builds the download storage schema for a new database and returns the upgrade step for each
 * schema version. onCreate first creates four tables. It then adds state-filtered views over
 * download_tasks. Last come delete triggers that keep the side tables in step with download_tasks
 * and cachefilelist. getUpgradeStep maps a target version number to a ChainedVersion object, or to
 * null when that version has no download change.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.transfer.storage.db.SqlTimeFunctions;

/**
 * 下载数据库打开器
 *
 */
public class DownloadDatabaseOpener implements IDatabaseOpenable {

    /**
     * Passed only to the version-16 step, which uses it to locate an older database file.
     */
    private final Context context;
    /**
     * Supplies the SQL default expression for the date and local_last_modify_time columns.
     */
    private final SqlTimeFunctions sqlHelper;

    public DownloadDatabaseOpener(Context context) {
        this.context = context;
        this.sqlHelper = new SqlTimeFunctions();
    }

    /**
     * Every statement uses IF NOT EXISTS, so running it again leaves existing tables and rows
     * alone. In download_task_files, a new row with the same server_path and local_path replaces
     * the old one. In smooth_video_task_info, the same happens per local_url.
     */
    private void createTables(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids of deleted rows from being handed out again. An id already
        // copied into deleted_download_tasks, whose _id is a plain primary key, is therefore never
        // produced for a new task.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_tasks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL," +
                "local_url TEXT NOT NULL,remote_url TEXT NOT NULL," +
                "size INTEGER,state INTEGER NOT NULL," +
                "offset_size INTEGER NOT NULL DEFAULT 0," +
                "date  BIGINT NOT NULL DEFAULT " + sqlHelper.currentMillisSql() + "," +
                "extra_info_num INTEGER NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "is_visible BOOLEAN NOT NULL DEFAULT 1," +
                "is_preview_mode BOOLEAN NOT NULL DEFAULT 0," +
                "transmitter_type TEXT NOT NULL DEFAULT 1," +
                "rate BIGINT NOT NULL DEFAULT 0," +
                "file_md5 TEXT," +
                "p2p_fgid TEXT," +
                "is_p2p_task BOOLEAN," +
                "is_p2p_failed BOOLEAN" +
                ")");

        // Filled by the downloadtask_delete trigger. is_delete_file starts at 0 and is set to 1
        // later by the provider's delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_download_tasks(" +
                "_id INTEGER PRIMARY KEY," +
                "local_url TEXT NOT NULL," +
                "transmitter_type TEXT NOT NULL," +
                " p2p_fgid TEXT," +
                " is_delete_file BOOLEAN NOT NULL DEFAULT 0" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS download_task_files(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_path TEXT NOT NULL," +
                "local_path TEXT NOT NULL," +
                "file_true_md5 TEXT," +
                "local_last_modify_time BIGINT NOT NULL DEFAULT " + sqlHelper.currentMillisSql() +
                ", UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE IF NOT EXISTS smooth_video_task_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "video_type INTEGER NOT NULL DEFAULT 0," +
                "old_local_path TEXT NOT NULL," +
                "origin_path TEXT," +
                "origin_size BIGINT NOT NULL DEFAULT 0," +
                "during BIGINT NOT NULL DEFAULT 0," +
                "share_path TEXT," +
                "share_id TEXT," +
                "share_uk TEXT," +
                "share_fid TEXT," +
                "pcs_path TEXT," +
                "local_url TEXT NOT NULL," +
                "from_uk BIGINT," +
                "message_id BIGINT," +
                "group_id_conversation_uk BIGINT," +
                "message_type INTEGER," +
                " UNIQUE(local_url) ON CONFLICT REPLACE)");
    }

    /**
     * Each view is a read-only projection of download_tasks filtered by state: 100, 104 and 105
     * count as processing, 110 as finished and 106 as failed. SQLite views without INSTEAD OF
     * triggers cannot be written, so writes must target download_tasks itself.
     */
    private void createViews(SQLiteDatabase db) {
        final TableQueryBuilder downloadTask = new TableQueryBuilder("download_tasks");

        // 下载中任务视图
        String[] projection1 = new String[] {
                "_id", "state", "offset_size", "size",
                "transmitter_type", "local_url", "remote_url", "rate", "extra_info_num", "priority", "date", "is_p2p_task"
        };

        new ViewBuilder("v_download_processing_tasks").select(projection1).from(downloadTask)
                .where("state=100 OR state=104 OR state=105").execute(db);

        // 下载完成视图
        String[] projection2 = new String[] {"_id", "local_url", "size", "date", "transmitter_type", "remote_url"};

        new ViewBuilder("v_download_finished_tasks").select(projection2).from(downloadTask)
                .where("state=110").execute(db);

        // 下载失败视图
        String[] projection3 = new String[] {"_id", "extra_info_num", "local_url", "transmitter_type", "remote_url"};

        new ViewBuilder("v_download_failed_tasks").select(projection3).from(downloadTask)
                .where("state=106").execute(db);
    }

    /**
     * For each deleted task it removes download_task_files rows whose server_path equals the
     * task's remote_url. It then logs the task's id, local_url, p2p_fgid and transmitter_type into
     * deleted_download_tasks. Example: deleting task 7 with remote_url /a.txt drops the file rows
     * for /a.txt and adds row 7 to the log.
     */
    private void createDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete AFTER DELETE ON download_tasks FOR EACH ROW" +
                " BEGIN" +
                " DELETE FROM download_task_files WHERE old.remote_url=server_path;" +
                "INSERT INTO " +
                "deleted_download_tasks" +
                "(_id,local_url,p2p_fgid,transmitter_type)" +
                " VALUES(old._id,old.local_url,old.p2p_fgid,old.transmitter_type);" +
                " END;");
    }

    /**
     * A second AFTER DELETE trigger on the same table. It removes the smooth-video row keyed by
     * the deleted task's local_url; the UNIQUE constraint allows at most one such row.
     */
    private void createSmoothVideoTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS task_delete_smooth_video_task_info" +
                " AFTER DELETE ON download_tasks FOR EACH ROW" +
                " BEGIN" +
                " DELETE FROM smooth_video_task_info WHERE local_url=OLD.local_url;" +
                "END;");
    }

    /**
     * Fires on cachefilelist, which must already exist in this database or execSQL throws. The
     * statement has no IF NOT EXISTS, so it must run only on a database that does not yet have
     * this trigger.
     */
    private void createFileDeleteTrigger(SQLiteDatabase db) {
        // 触发器，保证删除cachefilelist表中记录时，同时删除完成表的记录
        db.execSQL("CREATE TRIGGER file_delete_download AFTER DELETE ON cachefilelist" +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM download_task_files WHERE server_path=OLD.server_path;" +
                " END;");
    }

    /**
     * Versions 16 to 20, 23, 24 and 28 to 30 each get their own step object. Any other version,
     * such as 21 or 25, returns null.
     */
    @Override
    public ChainedVersion getUpgradeStep(int newVersion) {
        ChainedVersion chainedVersion = null;
        switch (newVersion) {
            case 16:
                chainedVersion = new DownloadTasksUpgrade(context);
                break;
            case 17:
                chainedVersion = new DownloadTaskDeleteTrigger();
                break;
            case 18:
                chainedVersion = new FileDeleteTrigger();
                break;
            case 19:
                chainedVersion = new SmoothVideoTaskUpgrade();
                break;
            case 20:
                chainedVersion = new ProcessingTasksViewUpgrade();
                break;
            case 23:
                chainedVersion = new DownloadTasksRebuild();
                break;
            case 24:
                chainedVersion = new DownloadTaskTriggerUpgrade();
                break;
            case 28:
                chainedVersion = new P2pTaskColumnsUpgrade();
                break;
            case 29:
                chainedVersion = new FailedTasksViewUpgrade();
                break;
            case 30:
                chainedVersion = new DeletedDownloadTasksUpgrade();
                break;
            default:
                break;
        }
        return chainedVersion;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建下载任务相关表
        createTables(db);
        // 创建下载相关视图
        createViews(db);
        // 触发器，保证删除任务时同时删除记录
        createDeleteTrigger(db);
        // 删除任务时同时删除smooth_video_task_info中的记录
        createSmoothVideoTrigger(db);
        // 触发器，保证删除文件时同时删除记录
        createFileDeleteTrigger(db);
    }
}
