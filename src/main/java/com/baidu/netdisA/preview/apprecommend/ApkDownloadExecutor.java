/*
 * Runs APK download tasks on one background thread that every instance shares. download wraps its
 * arguments in an ApkDownloadTask and passes it to execute, which creates the single-thread
 * executor when needed, so downloads run one at a time in the order they were submitted.
 */
package com.baidu.netdisA.preview.apprecommend;

import android.net.Uri;

import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract.Downloads;
import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadProcessorFactory;
import com.baidu.netdisA.preview.apprecommend.transfer.download.IApkDownloadable;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkDownloadExecutor {

    /**
     * Static, so all instances queue onto the same thread; it is recreated whenever it is found
     * null or shut down.
     */
    private static ExecutorService executor;
    private final Uri downloadsUri = AppRecommendContract.Downloads.DOWNLOADS_URI;

    private void execute(Runnable task) {
        synchronized (ApkDownloadExecutor.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(task);
    }

    public void download(IApkDownloadable downloadable, IApkDownloadProcessorFactory factory,
                TaskResultReceiver receiver) {
        execute(new ApkDownloadTask(this, factory, downloadable, receiver));
    }
}
