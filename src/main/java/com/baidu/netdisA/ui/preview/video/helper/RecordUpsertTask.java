/*
 * Runs on VideoRecordManager's background thread to save a playback position for a file path; the
 * manager's hasRecord lookup decides between updating the stored position and inserting a new
 * record.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.content.Context;

import com.baidu.netdisA.preview.video.callback.VideoRecorderCallBack;
import com.baidu.netdisA.preview.video.storage.db.VideoRecordDao;

class RecordUpsertTask implements Runnable {
    final VideoRecordManager manager;
    final VideoRecorderCallBack listener;
    final Context context;
    final String filePath;
    final VideoRecordDao dao;
    final long time;

    RecordUpsertTask(VideoRecordManager manager, VideoRecorderCallBack listener, Context context, String filePath, VideoRecordDao dao, long time) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
        this.filePath = filePath;
        this.dao = dao;
        this.time = time;
    }

    @Override
    public void run() {
        // The listener only selects a branch: both branches do the same lookup and write, and the
        // listener is never called.
        if (listener == null) {
            boolean hasRecord = manager.hasRecord(context, filePath);
            if (hasRecord)
                dao.updatePosition(context, filePath, time);
            else {
                dao.insertRecord(context, filePath, time);
            }
        } else {
            boolean hasRecord = manager.hasRecord(context, filePath);

            if (hasRecord) {
                dao.updatePosition(context, filePath, time);
            } else {
                dao.insertRecord(context, filePath, time);
            }
        }
    }
}
