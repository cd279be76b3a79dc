/*
 * Replaces an existing download record whose task must be redone. process deletes the old row by
 * the task's id and then inserts a fresh row with the package name, URL and save path. With a null
 * task it returns without touching the database.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

public class DbUpdateProcessor extends Processor {
    private final TransferTask task;
    private final String packageName;
    private final String url;
    private final String savePath;

    public DbUpdateProcessor(TransferTask task, String packageName, String url, String savePath) {
        this.task = task;
        this.packageName = packageName;
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public void process() {
        if (task == null) {
            return;
        }
        AppRecommendDao appRecommendDao = new AppRecommendDao();
        appRecommendDao.deleteDownload(task.taskId);
        appRecommendDao.insertDownload(packageName, url, savePath);
    }
}
