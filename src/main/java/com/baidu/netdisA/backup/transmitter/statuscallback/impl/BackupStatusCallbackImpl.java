/*
 * Turns transmitter callbacks for one backup task into changes on that task. Byte progress becomes
 * a percentage stored on the task and broadcast through HandlerBroadcaster. Transmitter status
 * codes become a task state plus an errorType, and completion moves the task to its stopped state.
 * BackupTransmitter.startTransmit calls resetExtraInfo before each run, which clears the errorType
 * left by an earlier run.
 */
package com.baidu.netdisA.backup.transmitter.statuscallback.impl;

import com.baidu.netdisA.backup.transfer.AbstractBackupTask;
import com.baidu.netdisA.backup.transmitter.statuscallback.IBackupStatusCallback;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

/**
 * 备份状态回调接口实现
 */
public class BackupStatusCallbackImpl implements IBackupStatusCallback {

    /**
     * 备份任务对象
     */
    private AbstractBackupTask task;

    /**
     * BackupStatusCallbackImpl
     *
     * @param task 备份任务对象
     */
    public BackupStatusCallbackImpl(AbstractBackupTask task) {
        this.task = task;
    }

    @Override
    public int updateProgress(long uploadedBytes, long totalBytes) {
        // The percentage is based on task.size, not totalBytes; a zero size gives 0. For
        // example, 512 of 2048 bytes gives 25.
        int curProgress = (task.size == 0) ? 0 : (int) (100 * uploadedBytes / task.size);

        // 更新ui进度
        notifyProgress(curProgress, uploadedBytes);
        // The same value, 1, is returned for every update whatever the input.
        return 1;
    }

    @Override
    public void resetExtraInfo() {
        task.errorType = 0;
    }

    @Override
    public void onComplete(String fsId) {
        // fsId is ignored; completion always leads to the stopped state, the same state status
        // 2002 leads to.
        task.setState(task.getStoppedState());
    }

    @Override
    public void onStatusChanged(int status) {
        // 101, 102, 103 and 2003 all go to the ready state; 2002 is the only code that stops the
        // task. All other codes, including unknown ones, go to the uploading state, and the
        // default case leaves errorType unchanged.
        switch (status) {
            case 101:
                task.setState(task.getReadyState());
                break;
            case 102:
                task.setState(task.getReadyState());
                break;
            case 103:
                task.setState(task.getReadyState());
                break;
            case 2003:
                task.setState(task.getReadyState());
                break;
            case 2000:
                // 本地文件不存在
                if (task.backupType == 2 || task.backupType == 3) {
                    NetdiskStatisticsLog.updateCount("upload_failed_file_not_exist_dcim");
                }
                NetdiskStatisticsLog.updateCount("upload_failed_file_not_exist");
                task.errorType = 1;
                task.setState(task.getUploadingState());
                break;
            case 2001:
                // 2001 and 2002 set the same errorType 4 and differ only in state: 2001 keeps the
                // task uploading, while 2002 stops it.
                task.errorType = 4;
                task.setState(task.getUploadingState());
                break;
            case 2002:
                task.errorType = 4;
                task.setState(task.getStoppedState());
                break;
            case 2005:
                task.errorType = 5;
                task.setState(task.getUploadingState());
                break;
            case 2007:
                task.errorType = 7;
                task.setState(task.getUploadingState());
                break;
            default:
                task.setState(task.getUploadingState());
                break;
        }
    }

    /**
     * 通知进度改变
     *
     * @param progress       进度
     * @param transferedSize 已经传送的大小
     */
    public void notifyProgress(int progress, long transferedSize) {
        // progress holds the percentage, while offsetSize holds the raw byte count passed in.
        task.setProgress(progress);
        task.offsetSize = transferedSize;
        // Backup type 0 uses message type 100 and every other type uses 105. The broadcast carries
        // the task id, the percentage and the task itself.
        int msgType =
                task.backupType == 0 ? 100
                        : 105;
        new StringBuilder("notify progress progress:").append(progress).append("msgType:")
                .append(msgType);
        HandlerBroadcaster.broadcastObject(msgType, task.taskId, progress,
                task);
    }
}
