/*
 * Runs one downloadable through a processor from the factory, on the manager's executor thread,
 * and reports the outcome to the optional receiver.
 */
package com.baidu.netdisA.transfer.task;

import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;

class SingleDownloadRunnable implements Runnable {

    final IDownloadProcessorFactory factory;
    final IDownloadable downloadable;
    final int mode;
    final TaskResultReceiver receiver;
    final DownloadTaskManager owner;

    SingleDownloadRunnable(DownloadTaskManager owner, IDownloadProcessorFactory factory, IDownloadable downloadable, int mode, TaskResultReceiver receiver) {
        this.owner = owner;
        this.factory = factory;
        this.downloadable = downloadable;
        this.mode = mode;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Passes true, the value BatchDownloadRunnable uses only outside a transaction, because no
        // transaction is opened here. A null processor counts as failure; otherwise success is
        // sent once process() returns.
        Processor processor = factory.createProcessor(downloadable, true, owner.userIdKey, owner.accountName, mode);
        if (processor == null) {
            if (receiver != null) {
                receiver.sendFailed();
            }
            return;
        }
        processor.process();
        if (receiver != null) {
            receiver.sendSuccess();
        }
    }
}
