package com.baidu.netdisA.log.transfer;

import android.util.Pair;

/**
 * TransferLog.getCalculatePair returns null when no implementation is set.
 */
public interface ITransferCalculable {

    /***
     * @return first is the file count, second is the summed speed
     */
    Pair<Integer, Long> calculate();

    /**
     * Passed to TransferScheduler.getSpeed by TransferCalculator.
     */
    public enum TransferLogType {
        DOWNLOAD,
        UPLOAD
    }
}
