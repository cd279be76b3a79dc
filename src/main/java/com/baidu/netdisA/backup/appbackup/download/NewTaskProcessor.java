/*
 * Adds a download for one app through AppBackupTaskDao, scoped to the user name, and then tells
 * the optional listener.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.Context;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;

/**
 * An app with no download task yet: adds one (state 100) to the account's download table.
 */
class NewTaskProcessor extends DownloadProcessor {

    private final Context context;
    private final String userName;
    private final String packageName;
    private final String downloadUrl;
    private final String savePath;
    private final long size;

    /**
     * The values are stored as given, with no check for null or size.
     */
    NewTaskProcessor(Context context, String userName, String packageName, String downloadUrl,
            String savePath, long size) {
        this.context = context;
        this.userName = userName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.size = size;
    }

    @Override
    public void start() {
        new AppBackupTaskDao(userName).insertTask(context.getContentResolver(), packageName, downloadUrl,
                savePath, size);
        // The listener is inherited and may be unset; the row is inserted either way.
        if (listener != null) {
            listener.onAddTask();
        }
    }
}
