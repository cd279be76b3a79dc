package com.baidu.netdisA.log.transfer;

/**
 * Stored by TransferLog.setUploadType, where the default is null.
 */
public enum TransferLog$LogUploadType {
    FILE,
    BLOCK_SUCCESS,
    BLOCK_FAIL
}
