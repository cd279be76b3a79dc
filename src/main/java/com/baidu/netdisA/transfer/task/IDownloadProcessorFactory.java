package com.baidu.netdisA.transfer.task;

import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;

/**
 * Chooses the processor that turns one download request into a task; null when the file cannot
 * be downloaded.
 */
public interface IDownloadProcessorFactory {
    Processor createProcessor(IDownloadable downloadable, boolean isFailedItem, String accountName,
            String syncKey, int multiTaskSwitch);
}
