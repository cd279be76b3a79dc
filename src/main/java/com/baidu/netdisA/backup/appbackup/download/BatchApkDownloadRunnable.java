/*
 * Runs on the manager's executor to start download processors for a list of items. It copies the
 * list and asks the factory for one processor per non-null item, using the manager's userName. It
 * starts each processor it gets. A finally block then notifies the processing and scheduler URIs
 * if at least one processor was started.
 */
package com.baidu.netdisA.backup.appbackup.download;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class BatchApkDownloadRunnable implements Runnable {

    final ApkBackupTaskManager manager;
    final List<? extends IApkDownloadable> list;
    final IApkBackupDownloadProcessorFactory factory;

    BatchApkDownloadRunnable(ApkBackupTaskManager manager,
                             List<? extends IApkDownloadable> list,
                             IApkBackupDownloadProcessorFactory factory) {
        this.manager = manager;
        this.list = list;
        this.factory = factory;
    }

    @Override
    public void run() {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        // Iterating over a copy keeps later changes to the caller's list out of this run.
        List<? extends IApkDownloadable> copy = new ArrayList<>(list);
        boolean flagAdded = false;
        try {
            for (IApkDownloadable downloadable : copy) {
                if (downloadable == null) {
                    continue;
                }
                DownloadProcessor processor = factory.createProcessor(downloadable, manager.userName);
                if (processor != null) {
                    flagAdded = true;
                    processor.start();
                }
            }
            copy.clear();
        } finally {
            // Observers are still notified when a later processor throws, as long as an earlier
            // one was started.
            if (flagAdded) {
                manager.notifyChanges(true);
            }
        }
    }
    
}
