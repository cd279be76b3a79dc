/*
 * Sums the counts and UPLOAD speeds of up to two schedulers, set through the setters, into one
 * (count, speed) pair. A scheduler that is not set adds nothing.
 */
package com.baidu.netdisA.log.transfer;

import android.util.Pair;

import com.baidu.netdisA.transfer.task.TransferScheduler;

/**
 * 汇总两个任务的上传个数和速度
 */
public class UploadTransferCalculator implements ITransferCalculable {

    private TransferScheduler firstTask;
    private TransferScheduler secondTask;

    @Override
    public Pair<Integer, Long> calculate() {

        int count = 0;
        long speedValue = 0;
        // With neither task set the result is (0, 0); with only one set, it is that task's values
        // alone.
        if (firstTask != null) {
            count += firstTask.getCount();
            speedValue += firstTask.getSpeed(TransferLogType.UPLOAD);
        }
        if (secondTask != null) {
            count += secondTask.getCount();
            speedValue += secondTask.getSpeed(TransferLogType.UPLOAD);
        }
        return Pair.create(count, speedValue);
    }

    public void setFirstTask(TransferScheduler firstTask) {
        this.firstTask = firstTask;
    }

    public void setSecondTask(TransferScheduler secondTask) {
        this.secondTask = secondTask;
    }
}
