package com.baidu.netdisA.ui.preview.video.helper;

import android.content.Context;

import com.baidu.netdisA.preview.video.storage.db.VideoRecordDao;

/**
 * Saves the subtitle choice for a file: update if a record exists, otherwise insert. It runs on
 * the manager's single-thread executor like RecordUpsertTask.
 */
class RecordSaveTask implements Runnable {

    final VideoRecordManager manager;
    final Context context;
    final String filePath;
    final VideoRecordDao dao;
    final String subtitleName;
    final String subtitleUrl;
    final int subtitlePosition;
    final String selection;
    final String language;
    final String langExt;
    final String subtitleToken;
    final String context1;

    RecordSaveTask(VideoRecordManager manager, Context context, String filePath, VideoRecordDao dao, String subtitleName, String subtitlePath, int subtitlePosition, String selection, String language, String langExt, String subtitleToken, String context1) {
        this.manager = manager;
        this.context = context;
        this.filePath = filePath;
        this.dao = dao;
        this.subtitleName = subtitleName;
        // The constructor's subtitlePath argument is stored as subtitleUrl and handed to the DAO
        // under that name.
        this.subtitleUrl = subtitlePath;
        this.subtitlePosition = subtitlePosition;
        this.selection = selection;
        this.language = language;
        this.langExt = langExt;
        this.subtitleToken = subtitleToken;
        this.context1 = context1;
    }

    @Override
    public void run() {
        // hasRecord returns false on any query error, so a failing query leads to an insert rather
        // than an update.
        boolean hasRecord = manager.hasRecord(context, filePath);
        if (hasRecord) {
            dao.updateSubtitleRecord(context, filePath, subtitleName, subtitleUrl, subtitlePosition, selection, language, langExt, subtitleToken, context1);
        } else {
            dao.insertSubtitleRecord(context, filePath, subtitleName, subtitleUrl, subtitlePosition, selection, language, langExt, subtitleToken, context1);
        }
    }
}
