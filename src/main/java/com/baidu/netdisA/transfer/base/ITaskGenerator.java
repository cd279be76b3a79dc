package com.baidu.netdisA.transfer.base;

import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * Finds the download task already stored for a downloadable, or null when there is none.
 */
public interface ITaskGenerator {
    TransferTask createTask(IDownloadable downloadable, String accountName, String syncKey);
}
