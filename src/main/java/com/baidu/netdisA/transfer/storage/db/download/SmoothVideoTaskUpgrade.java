/*
 * Upgrade step that indexes download_tasks by server_path, adds four columns to
 * smooth_video_task_info, and installs a trigger that removes a task's smooth_video_task_info rows
 * by local_url when the task is deleted.
 */
package com.baidu.netdisA.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class SmoothVideoTaskUpgrade extends ChainedVersion {
    private void createSmoothVideoTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS task_delete_smooth_video_task_info AFTER DELETE ON download_tasks FOR EACH ROW BEGIN DELETE FROM smooth_video_task_info WHERE local_url=OLD.local_url;END;");
    }
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON download_tasks(server_path)");
        // The four ALTERs share one try, so a failure on any of them skips the ones after it. The
        // exception is swallowed and the trigger is still created.
        try {
            db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN from_uk BIGINT");

            db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN message_id BIGINT");

            db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN group_id_conversation_uk BIGINT");

            db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN message_type INTEGER");
        }catch(SQLiteException e) {
            DownloadDatabaseOpener.class.getSimpleName();
        }
        createSmoothVideoTrigger(db);
    }
}
