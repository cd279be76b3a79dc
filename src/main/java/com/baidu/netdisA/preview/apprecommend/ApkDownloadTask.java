/*
 * Runnable queued by ApkDownloadExecutor that builds a download processor from the factory for one
 * downloadable, runs it on the executor's thread, and reports the outcome to an optional receiver.
 */
package com.baidu.netdisA.preview.apprecommend;

import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadProcessorFactory;
import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;

class ApkDownloadTask implements Runnable {
    final ApkDownloadExecutor dispatcher;
    final IApkDownloadProcessorFactory factory;
    final IApkDownloadable downloadable;
    final TaskResultReceiver receiver;

    ApkDownloadTask(ApkDownloadExecutor dispatcher, IApkDownloadProcessorFactory factory,
            IApkDownloadable downloadable, TaskResultReceiver receiver) {
        this.dispatcher = dispatcher;
        this.factory = factory;
        this.downloadable = downloadable;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Processor processor = factory.createProcessor(downloadable);
        // A null processor skips processing and reports failure; the receiver may itself be null,
        // as it is when downloadApk submits a task.
        if (processor == null) {
            if (receiver != null) {
                receiver.sendFailed();
            }
        } else {
            processor.process();
            // Success is sent once process() returns; if process() throws, the receiver is not
            // called.
            if (receiver != null) {
                receiver.sendSuccess();
            }
        }
    }
}
