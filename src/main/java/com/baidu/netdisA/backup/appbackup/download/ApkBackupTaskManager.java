/*
 * Manages APK downloads for one user. Single and batch download jobs are queued on one
 * single-thread executor that all instances share. It counts tasks in state 100 or 104 through the
 * processing URI and posts change notifications. The runnables read userName and call
 * notifyChanges after starting processors, so observers of the processing and scheduler URIs learn
 * about new tasks.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkBackupTaskManager {

    /**
     * Package-private so that the runnables can pass it to the factory as the label.
     */
    final String userName;

    private final Uri processingUri;

    /**
     * Static, so every manager, for any user, shares one worker thread, and jobs run one at a time
     * in the order they were submitted.
     */
    private static ExecutorService executor;

    private final AppBackupTaskDao dao;

    public ApkBackupTaskManager(String userName) {
        this.userName = userName;
        processingUri = AppBackupContract.AppDownloadTasks.buildProcessingUri(userName);
        dao = new AppBackupTaskDao(userName);
    }

    /**
     * 统计状态为 100 或 104 的任务数
     *
     * @return int
     */
    public int countActive() {
        String WHERE = "state=? OR state=?";
        // COUNT(0) returns a single row with a single column; for example, three rows in state 100
        // and two in state 104 give 5.
        String[] projection = new String[]{"COUNT(0)"};
        ContentResolver r = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = r.query(processingUri, projection, WHERE,
                new String[]{"100", "104"},
                null);
        if (cursor == null) {
            return 0;
        }
        // A null cursor, an empty result or a read error all give 0, and the finally block closes
        // the cursor in every case.
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Starts the downloads in batch on the executor
     */
    public void startDownloads(List<? extends IApkDownloadable> downloads,
            IApkBackupDownloadProcessorFactory factory) {
        submit(new BatchApkDownloadRunnable(this, downloads, factory));
    }

    public void startDownload(IApkDownloadable downloadable,
            IApkBackupDownloadProcessorFactory factory) {
        submit(new SingleApkDownloadRunnable(this, factory, downloadable));
    }

    private void submit(Runnable runnable) {
        // The class lock makes the check-and-create step atomic, so concurrent callers cannot each
        // create an executor, and a shut-down executor is replaced instead of being reused.
        synchronized (ApkBackupTaskManager.class) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(runnable);
    }

    /**
     * The processing URI is always notified, and the scheduler URI only when isScheduler is true,
     * which the batch runnable passes.
     */
    final void notifyChanges(boolean isScheduler) {
        BaseApplication.getAppContext().getContentResolver()
                .notifyChange(processingUri, null, false);
        if (isScheduler) {
            Uri schedulerUri = AppBackupContract.AppDownloadTasks.buildSchedulerUri(userName);
            BaseApplication.getAppContext().getContentResolver()
                    .notifyChange(schedulerUri, null, false);
        }
    }

    public void removeByPackage(ContentResolver resolver, String packageName) {
        // A null or empty package name removes nothing.
        if (!TextUtils.isEmpty(packageName)) {
            dao.removeTaskByPackage(resolver, packageName);
        }
    }

    public void notifyTasksChanged() {
        BaseApplication.getAppContext().getContentResolver()
                .notifyChange(AppBackupContract.AppDownloadTasks.buildSchedulerUri(userName), null, false);
    }
}
