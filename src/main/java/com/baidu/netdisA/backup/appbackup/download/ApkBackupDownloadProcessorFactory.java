/*
 * Decides how to start an APK download from the transfer task already recorded for the same
 * package, if there is one. The public createProcessor looks the task up through ApkDownloadQuery
 * and maps it to a status code. It then builds a new-task, retry or existing-task processor and
 * attaches the shared add-task listener when one was supplied.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.TransferTask;

public class ApkBackupDownloadProcessorFactory implements IApkBackupDownloadProcessorFactory {
    
    private final Context context;
    private final ApkDownloadQuery query;
    private Processor.OnAddTaskListener listener;

    public ApkBackupDownloadProcessorFactory(Context context, ApkDownloadQuery querier,
            Processor.OnAddTaskListener listener) {
        this.context = context;
        this.query = querier;
        this.listener = listener;
    }
    
    /**
     * 100: no task yet, 101: the task is in state 110 or 106, 102: the task is in any other state
     */
    private int getTaskStatus(TransferTask task) {
        if (task == null) {
            return 100;
        }
        if (task.state == 110 || task.state == 106) {
            return 101;
        }
        return 102;
    }
    
    private DownloadProcessor createProcessor(IApkDownloadable downloadable, TransferTask task, String label) {
        DownloadProcessor processor = null;
        int newStatus = getTaskStatus(task);
        String defaultDirectory = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext());
        // The value named url is a file path: the default storage directory plus the item's name
        // and ".apk", for example "<dir>/Maps.apk". Only new-task and retry processors receive it,
        // alongside the item's own local path.
        String url = defaultDirectory + "/" + downloadable.getName() + ".apk";
        if (newStatus == 100) {
            processor = new NewTaskProcessor(context, label, downloadable.getUrl(),
                    downloadable.getLocalPath(), url,
                    downloadable.getSize());
        } else if (newStatus == 101) {
            processor = new RetryTaskProcessor(context, label, task, downloadable.getUrl(),
                    downloadable.getLocalPath(), url,
                    downloadable.getSize());
        } else if (newStatus == 102) {
            // A task in any other state gets a processor built only from the context and the
            // label, with no download details.
            processor = new ExistingTaskProcessor(context, label);
        }
        // A null listener is simply not set, so the processor keeps its default null field.
        if (processor != null && listener != null) {
            processor.setListener(listener);
        }
        return processor;
    }
    
    @Override
    public DownloadProcessor createProcessor(IApkDownloadable downloadable, String label) {
        // Returns null when the item or the query is missing, and the download runnables then
        // start nothing.
        if (downloadable != null && query != null) {
            TransferTask task = query.findTask(downloadable);
            return createProcessor(downloadable, task, label);
        }
        return null;
    }

}
