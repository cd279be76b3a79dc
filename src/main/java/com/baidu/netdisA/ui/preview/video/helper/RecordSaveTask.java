/*
 * Runs on VideoRecordManager's background thread to store a file's subtitle settings: it asks the
 * manager whether a record exists for the path, then updates that record or inserts a new one with
 * the same fields. Every value is captured at construction, including a DAO bound to the account
 * token read when saveSubtitle was called.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.content.Context;

import com.baidu.netdisA.preview.video.storage.db.VideoRecordDao;

class RecordSaveTask implements Runnable {

    final VideoRecordManager manager;
    final Context context;
    final String filePath;
    final VideoRecordDao dao;
    final String subtitleId;
    final String subtitlePath;
    final int subtitleAdjust;
    final String subtitleName;
    final String subtitleDisplayName;
    final String localPath;
    final String md5;
    final String callback;

    RecordSaveTask(VideoRecordManager manager, Context context, String filePath, VideoRecordDao dao, String subtitleId, String subtitlePath, int subtitleAdjust, String subtitleName, String subtitleDisplayName, String localPath, String md5, String callback) {
        this.manager = manager;
        this.context = context;
        this.filePath = filePath;
        this.dao = dao;
        this.subtitleId = subtitleId;
        this.subtitlePath = subtitlePath;
        this.subtitleAdjust = subtitleAdjust;
        this.subtitleName = subtitleName;
        this.subtitleDisplayName = subtitleDisplayName;
        this.localPath = localPath;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Lookup and write are separate steps; other record tasks cannot run between them because
        // the manager runs tasks one at a time on one thread, and a failed lookup counts as no
        // record.
        boolean hasRecord = manager.hasRecord(context, filePath);
        if (hasRecord) {
            dao.updateSubtitleRecord(context, filePath, subtitleId, subtitlePath, subtitleAdjust, subtitleName, subtitleDisplayName, localPath, md5, callback);
        } else {
            dao.insertSubtitleRecord(context, filePath, subtitleId, subtitlePath, subtitleAdjust, subtitleName, subtitleDisplayName, localPath, md5, callback);
        }
    }
}
