package com.baidu.netdisA.log.transfer;

/**
 * Adds no members to TransferFieldKey.
 */
public interface TransferFieldKey$BlockTypeKey extends TransferFieldKey {
}
