/*
 * Backup and restore each report through their own IPimTaskListener and are cancelled separately;
 * the cloud device list and message count are returned directly, while this phone's count answers
 * through its listener.
 */
package com.baidu.pim.smsmms;

import com.baidu.pim.IGetThisPhoneMessageListener;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMessageCountBean;

/**
 * Runs message backups and restores and reads the cloud counts.
 */
public interface IMessageProcessor {

    void startBackup(IPimTaskListener listener, PimConfig config);

    void startRestore(IPimTaskListener listener, PimConfig config);

    void cancelBackup();

    void cancelRestore();

    PimDeviceListBean getCloudDeviceList();

    PimMessageCountBean getCloudMsgCount();

    void getThisPhoneMessageCount(IGetThisPhoneMessageListener listener);
}
