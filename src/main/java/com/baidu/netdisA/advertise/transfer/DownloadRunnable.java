/*
 * Job run on AdDownloadExecutor's thread. It asks the factory for a processor for the
 * downloadable, runs it, and reports to the receiver when one is given.
 */
package com.baidu.netdisA.advertise.transfer;

import com.baidu.netdisA.advertise.transfer.download.IAdDownloadProcessorFactory;
import com.baidu.netdisA.advertise.transfer.download.IAdDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;

class DownloadRunnable implements Runnable {

    final AdDownloadExecutor owner;
    final IAdDownloadProcessorFactory factory;
    final IAdDownloadable downloadable;
    final TaskResultReceiver receiver;

    DownloadRunnable(AdDownloadExecutor owner,
                     IAdDownloadProcessorFactory factory,
                     IAdDownloadable downloadable,
                     TaskResultReceiver receiver) {
        this.owner = owner;
        this.factory = factory;
        this.downloadable = downloadable;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Processor processor = factory.createProcessor(downloadable);
        // No processor means the download cannot start, so the receiver gets sendFailed.
        if (processor == null) {
            if (receiver != null) {
                receiver.sendFailed();
            }
        } else {
            processor.process();
            // sendSuccess follows once process returns, whatever it did; if process throws, no
            // result is sent.
            if (receiver != null) {
                receiver.sendSuccess();
            }
        }
    }
}
