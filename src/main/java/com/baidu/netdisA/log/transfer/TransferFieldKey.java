package com.baidu.netdisA.log.transfer;

import com.baidu.netdisA.log.ILogFieldKey;

/**
 * Adds no members to ILogFieldKey. The nested key interfaces extend it.
 */
public interface TransferFieldKey extends ILogFieldKey {
}
