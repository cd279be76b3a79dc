/*
 * Contract for finding the existing transfer task for a downloadable ad file, or null when there
 * is none.
 */
package com.baidu.netdisA.advertise.transfer.download;

import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * 广告文件下载任务生成器
 */
public interface IAdDownloadTaskGenerator {
    public TransferTask createTask(final IAdDownloadable downloadable);
}
