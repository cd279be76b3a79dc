/*
 * Adds prepare and start callbacks to the scheduler listener's completion callback.
 */
package com.baidu.netdisA.backup.filebackup;

import com.baidu.netdisA.backup.transfer.ISchedulerListener;

public interface IBackupListener extends ISchedulerListener{
    public void onBackupStart();
    public void onBackupPrepare();
}
