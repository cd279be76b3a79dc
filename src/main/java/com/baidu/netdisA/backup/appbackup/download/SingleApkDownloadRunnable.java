/*
 * Runs on the manager's executor to start the download of one item, using the manager's userName
 * as the label.
 */
package com.baidu.netdisA.backup.appbackup.download;

class SingleApkDownloadRunnable implements Runnable {
    
    final ApkBackupTaskManager manager;
    final IApkBackupDownloadProcessorFactory factory;
    final IApkDownloadable downloadable;
    
    SingleApkDownloadRunnable(ApkBackupTaskManager manager,
            IApkBackupDownloadProcessorFactory factory,
            IApkDownloadable downloadable) {
        this.manager = manager;
        this.factory = factory;
        this.downloadable = downloadable;
    }
    
    @Override
    public void run() {
        // Unlike the batch runnable, it posts no change notification, and for a null item the
        // factory returns null, so nothing starts.
        DownloadProcessor processor = factory.createProcessor(downloadable, manager.userName);
        if (processor != null) {
            processor.start();
        }
    }
    
}
