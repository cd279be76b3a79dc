package com.baidu.netdisA.preview.video.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class UpgradeToSubtitleColumns extends ChainedVersion {
        UpgradeToSubtitleColumns() {
            super();
        }

        /**
         * Adds the subtitle and md5 columns one ALTER at a time. Each ALTER has its own catch,
         * so a failure, such as a column that already exists, does not skip the rest.
         */
        @Override
        public void doUpgrade(SQLiteDatabase db) {
            try {
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_id TEXT");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_filepath TEXT");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_name TEXT");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_displayname TEXT");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_adjust INTEGER");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_loacl_filepath TEXT");
                execQuietly(db, " ALTER  TABLE video_recorder_fileinfo ADD video_md5 TEXT");

                // Runs whether or not the ALTERs before it succeeded.
                db.execSQL(" DROP TABLE IF EXISTS inbox_sharelist_info");
            } catch (Exception ex) {
            }
        }

        private static void execQuietly(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
            }
        }
    }
