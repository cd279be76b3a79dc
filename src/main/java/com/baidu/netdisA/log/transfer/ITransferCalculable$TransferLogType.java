package com.baidu.netdisA.log.transfer;

/**
 * Passed to TransferTask2.getSpeed by TransferCalculator.
 */
public enum ITransferCalculable$TransferLogType {
    DOWNLOAD,
    UPLOAD
}
