/*
 * Sums file counts and speeds over an optional download scheduler and an optional upload
 * scheduler, and it can be given to a TransferLog through setCalculable. Either scheduler may be
 * left null and is then skipped; with both null, calculate returns (0, 0).
 */
package com.baidu.netdisA.log.transfer;

import android.util.Pair;

import com.baidu.netdisA.transfer.task.TransferScheduler;

public class TransferCalculator implements ITransferCalculable {
    private TransferScheduler downloadTask;
    private TransferScheduler uploadTask;

    @Override
    public Pair<Integer, Long> calculate() {
        int count = 0;
        long size = 0;
        if (downloadTask != null) {
            count += downloadTask.getFileCount();
            size += downloadTask.getSpeed(ITransferCalculable.TransferLogType.DOWNLOAD);
        }
        if (uploadTask != null) {
            count += uploadTask.getFileCount();
            size += uploadTask.getSpeed(ITransferCalculable.TransferLogType.DOWNLOAD);
        }

        return Pair.create(count, size);
    }


    /**
     * 设置下载的task ，动态获取下载的信息需要
     *
     * @param task
     */
    public void setDownloadTask(TransferScheduler task) {
        this.downloadTask = task;
    }

    /**
     * 设置上传task，动态获取上传信息需要
     *
     * @param task
     */
    public void setUploadTask(TransferScheduler task) {
        this.uploadTask = task;
    }
}
