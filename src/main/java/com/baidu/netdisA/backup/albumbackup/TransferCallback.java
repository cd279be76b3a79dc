/*
 * Repeatable task that, when executed, asks CloudFileOperator for a cloud file diff using the
 * application context; AlbumBackupManager uses it as its timer callback.
 */
package com.baidu.netdisA.backup.albumbackup;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

class TransferCallback extends RepeatableTask {

    final AlbumBackupManager manager;

    TransferCallback(final AlbumBackupManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        CloudFileOperator.diff(BaseApplication.getAppContext(), null);
    }
}
