/*
 * Replaces an existing download record. process deletes the record for the task's taskId and then
 * inserts a fresh one from the values captured at construction. The delete runs first, so the old
 * record is gone before the new one is written.
 */
package com.baidu.netdisA.advertise.transfer.download;

import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * 转存任务处理Processor
 */
public class TaskRecordProcessor extends Processor {

    private TransferTask task;// 下载任务
    private final String url;
    private final String title;
    private final String referer;
    private final String relativePath;
    private final long size;

    public TaskRecordProcessor(TransferTask task, final String url,
            final String title, final String referer, final String relativePath, final long size) {
        this.task = task;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.relativePath = relativePath;
        this.size = size;
    }

    @Override
    public void process() {
        // With a null task nothing happens at all, not even the insert. The factory only builds
        // this processor for a non-null task, because a null task resolves to state 100.
        if (task != null) {
            AdvertiseDao dao = new AdvertiseDao();
            dao.deleteDownload(task.taskId);// 删除已有任务
            dao.insertDownload(url, title, referer, relativePath, size);// 新建下载记录
        }
    }
}
