package com.baidu.netdisA.backup.transmitter.statuscallback;

import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

/**
 * 备份数据传送者的异常回调
 */
public interface IBackupStatusCallback extends IStatusCallback {
    /**
     * 重置额外信息
     */
    void resetExtraInfo();
}
