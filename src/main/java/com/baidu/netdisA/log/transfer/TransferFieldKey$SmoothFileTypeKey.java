package com.baidu.netdisA.log.transfer;

/**
 * Adds no members to TransferFieldKey$FileTypeKey.
 */
public interface TransferFieldKey$SmoothFileTypeKey extends TransferFieldKey$FileTypeKey {
}
