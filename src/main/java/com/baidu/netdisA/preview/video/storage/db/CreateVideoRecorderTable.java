/*
 * Upgrade step that creates the video_recorder_fileinfo table with every current column;
 * VideoDbOpenable returns it for version 13. The UNIQUE(video_name) ON CONFLICT REPLACE clause
 * makes a second row with the same name replace the first.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class CreateVideoRecorderTable extends ChainedVersion {
        CreateVideoRecorderTable() {
            super();
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE video_recorder_fileinfo("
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
                    + "UNIQUE(video_name"
                    + ") ON CONFLICT REPLACE)");
        }

        @Override
        public void doUpgrade(SQLiteDatabase db) {
            // The CREATE has no IF NOT EXISTS, so a table that already exists raises an error; any
            // exception is swallowed and doUpgrade never throws.
            try {
                createTable(db);
            } catch (Exception ex) {
            }
        }
    }
