/*
 * Upgrade step for version 21 that adds the video_subtitle_callback column; any failure, such as
 * the column already existing, is ignored.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

class UpgradeAddCallback extends ChainedVersion {
        UpgradeAddCallback() {
            super();
        }

        @Override
        public void doUpgrade(SQLiteDatabase db) {
            try {
                db.execSQL(" ALTER  TABLE video_recorder_fileinfo ADD video_subtitle_callback TEXT");
            } catch (Exception ex) {
            }
        }
    }
