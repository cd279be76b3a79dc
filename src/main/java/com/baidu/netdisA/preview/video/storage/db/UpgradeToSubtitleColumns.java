package com.baidu.netdisA.preview.video.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class UpgradeToSubtitleColumns extends ChainedVersion {
        UpgradeToSubtitleColumns() {
            super();
        }

        /**
         * Adds the subtitle and md5 columns one ALTER at a time. A single catch covers all of
         * them, so the first failure, such as a column that already exists, silently skips the
         * rest.
         */
        @Override
        public void doUpgrade(SQLiteDatabase db) {
            try {
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_id TEXT");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_filepath TEXT");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_name TEXT");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_displayname TEXT");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_adjust INTEGER");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_loacl_filepath TEXT");
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_md5 TEXT");

                // Runs only if every ALTER before it succeeded.
                db.execSQL(" DROP TABLE IF EXISTS inbox_sharelist_info");
            } catch (Exception ex) {
            }
        }
    }
