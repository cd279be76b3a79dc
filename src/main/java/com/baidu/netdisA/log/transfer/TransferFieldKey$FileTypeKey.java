package com.baidu.netdisA.log.transfer;

/**
 * Adds no members. SmoothFileTypeKey extends it.
 */
public interface TransferFieldKey$FileTypeKey extends TransferFieldKey {
}
