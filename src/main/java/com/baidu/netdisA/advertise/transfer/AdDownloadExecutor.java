/*
 * Runs ad download jobs one at a time on a single background thread shared by every
 * AdDownloadExecutor instance. download wraps each request in a DownloadRunnable and queues it.
 */
package com.baidu.netdisA.advertise.transfer;

import android.net.Uri;

import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.advertise.transfer.download.IAdDownloadProcessorFactory;
import com.baidu.netdisA.advertise.transfer.download.IAdDownloadable;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdDownloadExecutor {

    /**
     * 采用单线程
     */
    private static ExecutorService executor;

    private final Uri downloadsUri;

    public AdDownloadExecutor() {
        downloadsUri = AdvertiseContract.Downloads.downloadsUri;
    }

    private void executeTask(Runnable runnable) {
        // Creates the executor lazily under the class lock and replaces it if it has been shut
        // down, so later downloads still get a thread.
        synchronized (AdDownloadExecutor.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(runnable);
    }

    public void download(IAdDownloadable adDownloadable, IAdDownloadProcessorFactory factory,
                         TaskResultReceiver receiver) {
        executeTask(new DownloadRunnable(this, factory, adDownloadable, receiver));
    }
}
