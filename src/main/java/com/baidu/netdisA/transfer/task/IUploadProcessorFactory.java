package com.baidu.netdisA.transfer.task;

import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.UploadItem;

/**
 * Makes the processor that queues one upload item. existing is what the cloud file table holds at
 * the item's server path (null if nothing); notInTransaction is true when no database
 * transaction is open around the call.
 */
public interface IUploadProcessorFactory {

    Processor createProcessor(UploadItem item, LoadingKeyListener existing, boolean notInTransaction);
}
