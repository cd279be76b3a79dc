/*
 * Tells the database layer how to build and upgrade the video record table. onCreate builds the
 * complete current schema in one statement. getUpgradeStep returns the matching step for versions
 * 13, 20 and 21, and null for every other version.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;
import com.baidu.netdisA.kernel.storage.db.IDatabaseOpenable;

public class VideoDbOpenable implements IDatabaseOpenable {
    public VideoDbOpenable() {
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS turns this into a no-op when the table is present; the columns match those
        // in CreateVideoRecorderTable.
        db.execSQL("CREATE TABLE IF NOT EXISTS video_recorder_fileinfo("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "video_name TEXT NOT NULL,"
        + "video_position INTEGER NOT NULL,"
        + "video_subtitle_id TEXT,"
        + "video_subtitle_filepath TEXT,"
        + "video_subtitle_name TEXT,"
        + "video_subtitle_displayname TEXT,"
        + "video_subtitle_adjust INTEGER,"
        + "video_subtitle_loacl_filepath TEXT,"
        + "video_md5 TEXT,"
        + "video_subtitle_callback TEXT,"
        + "UNIQUE(video_name) ON CONFLICT REPLACE)");
    }

    @Override
    public ChainedVersion getUpgradeStep(int version) {
        // Version 13 creates the table with every column, so the later ALTER steps can fail on it
        // and rely on their own swallowed exceptions.
        switch (version) {
            case 13:
                return new CreateVideoRecorderTable();
            case 20:
                return new UpgradeToSubtitleColumns();
            case 21:
                return new UpgradeAddCallback();
            default:
                return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

}
