/*
 * Wraps the PIM library's PimMessageClient for SMS backup, restore and counts. One
 * PimMessageClient is held statically and built on first construction from the current account's
 * BDUSS, stoken and uid plus request parameters. Later instances reuse it until releaseClient
 * clears it. Each instance keeps its own backup PimConfig, which prepareBackupConfig must set
 * before startBackup does anything. Local counts go through the IMessage service registered in the
 * static block, and cloud counts are cached in SmsBackupConfig as a fallback.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.common.ServiceLocator;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMessageClient;
import com.baidu.pim.PimMessageCountBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.business.impl.MessageImpl;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;

/**
 * 短信备份还原客户端，封装PimMessageClient
 * 
 */
public class SmsPimClient {
    static {
        // Registers MessageImpl for IMessage when the class loads, before getLocalSmsCount looks
        // it up.
        ServiceLocator.getInstance().register(IMessage.class, MessageImpl.class, true);
    }
    @SuppressLint("StaticFieldLeak")
    private volatile static PimMessageClient messageClient = null;

    /**
     * Null until prepareBackupConfig selects SMS or MMS, and reset to null when neither is chosen.
     */
    private PimConfig config = null;

    public SmsPimClient(Context context) {
        Context pimContext = null;
        if (context != null) {
            // The application context, not the caller's, reaches the shared static client; a null
            // context stays null.
            pimContext = context.getApplicationContext();
        }
        init(pimContext);
    }

    /**
     * 初始化共享的PimMessageClient，会话信息按认证方式传入
     */
    private void init(Context context) {
        try {
            // Only the first call that finds no client builds one; later instances keep the
            // session it was built with, even after an account change, until releaseClient runs.
            if (messageClient == null) {
                NetDiskParamBean netDiskParamBean =
                        new NetDiskParamBean(AppBuildInfo.extraInfo, String.valueOf(AccountUtils.getInstance().getLevel()),
                                Uri.encode(RequestCommonParams.getUserAgentParams()), Uri.encode(AppBuildInfo.versionName),
                                RequestCommonParams.getParamD(), RequestCommonParams.getParamB(),
                                RequestCommonParams.getCachedParamA());
                if(TextUtils.isEmpty(AccountUtils.getInstance().getStoken())) {
                    new BdussEncoder(AccountUtils.getInstance().getBduss()).appendStokenCookie("");
                }
                // The argument order depends on the auth type: BDUSS auth passes the BDUSS first
                // plus the build tag and channel, otherwise the stoken goes first.
                if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                    messageClient =
                            new PimMessageClient(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance()
                                    .getStoken(), AppBuildInfo.buildTag, AppBuildInfo.channel, AccountUtils.getInstance()
                                    .getUid(), context, netDiskParamBean);
                } else {
                    messageClient =
                            new PimMessageClient(AccountUtils.getInstance().getStoken(), AccountUtils.getInstance()
                                    .getBduss(), AccountUtils.getInstance().getUid(), context, netDiskParamBean);
                }

            }// no else
        } catch (Exception e) {
            // Any failure while building is discarded, leaving messageClient null, so the methods
            // below return early or fall back to defaults.
            e.getMessage(); 
        }
    }
    
    public void releaseClient() {
        // Clears the shared client for every instance; the next constructor builds a new one.
        messageClient = null;
    }

    public void startBackup(IPimTaskListener listener) {
        // Returns silently when no config was prepared, no listener was given or the shared client
        // failed to build, so this call sends no callback to the listener.
        if (config == null || listener == null || messageClient == null) {
            return;
        }// no else

        messageClient.startMessageBackup(listener, config);
    }

    /**
     * 开始短信还原
     * 
     * @param listener
     *            任务监听
     * @param incrementRestore
     *            true为增量还原，false为按设备还原
     * @param path
     *            还原来源
     */
    public void startRestore(IPimTaskListener listener, boolean incrementRestore, String path) {
        // Both branches build an SMS restore config from path and log a different statistics
        // event; they differ only in increment versus device restore mode.
        if (incrementRestore) {
            PimConfig config =
                    PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMS,
                            PimConfig.MessageRestoreMode.MessageRestoreMode_Increment, path);
            // 短信全部文件子还原渠道
            NetdiskStatisticsLog.logEvent("use_sms_mms_restore_all");
            if (messageClient != null) {
                messageClient.startMessageRestore(listener, config);
            }// no else
        } else {
            PimConfig config =
                    PimConfig.makeRestoreConfig(PimConfig.MessageType.MessageType_SMS,
                            PimConfig.MessageRestoreMode.MessageRestoreMode_Device, path);
            // 短信某个备份文件子还原渠道
            NetdiskStatisticsLog.logEvent("use_sms_mms_restore_device");
            if (messageClient != null) {
                messageClient.startMessageRestore(listener, config);
            }// no else
        }

    }

    /**
     * 选择要备份的短信和彩信
     * 
     * @param sms
     *            短信
     * @param mms
     *            彩信
     */
    public void prepareBackupConfig(boolean sms, boolean mms) {
    	// 第一个参数固化到PimConfig.MessageType.MessageType_SMS,
    	if (sms && mms) {
    		// All three choices build the same SMS incremental backup config and differ only in
    		// which statistics event is logged; when both are true, no event is logged.
    		config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else if (sms) {
        	//使用短信备份渠道
            NetdiskStatisticsLog.logEvent("choose_backup_sms");
            config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else if (mms) {
        	//使用彩信备份渠道
            NetdiskStatisticsLog.logEvent("choose_backup_mms");
            config = PimConfig.makeBackupConfig(PimConfig.MessageType.MessageType_SMS,
                    PimConfig.MessageBackupMode.MessageBackupMode_Increment);
        } else {
            // With neither selected, config stays null, which makes startBackup a no-op.
            config = null;
        }
    }

    /**
     * 取消备份
     */
    public void cancelBackup() {
        if (messageClient != null) {
            messageClient.cancelMessageBackup();
        }
    }

    public PimDeviceListBean getDeviceList() {
        if (messageClient == null) {
            return null;
        }// no else

        return messageClient.getCloudDeviceList();
    }

    /**
     * 取得云端短信数量
     * 
     * @return 云端短信数量，获取失败时返回上次保存的数量
     */
    public int getCloudSmsCount() {
        if (messageClient == null) {
            return 0;
        }// no else

        PimMessageCountBean bean = messageClient.getCloudMessageCount();
        // An error code of 0 means success, and the count is then cached; if 1200 was cached and a
        // later request fails, 1200 is returned.
        if (bean.getErrorCode() == 0) {
            long smsCount = bean.getWebMsgCount();
            // 备份在SharedPreferences
            SmsBackupConfig.setCloudCount(smsCount);

            return (int) smsCount;
        }// no else

        return (int) SmsBackupConfig.getCloudCount();
    }

    /**
     * 取得要备份的短信数量
     * 
     * @return 本地短信数量，查询失败时返回0
     */
    public int getLocalSmsCount() {
        IMessage message = ServiceLocator.getInstance().get(IMessage.class);
        long smsCount = 0;
        try {
            // An exception leaves smsCount at 0, so a failed query looks like no messages, and
            // SmsBackupAsyncTask then reports that there is nothing to back up.
            smsCount = message.getMessageCount(IMessage.MsgType.TYPE_SMS, -1L, -1L); // 查询全部
        } catch (Exception e) {
            e.getMessage(); 
        }

        return (int) smsCount;
    }

    /**
     * 停止短信恢复
     */
    public void cancelRestore() {
        if (messageClient != null) {
            messageClient.cancelMessageRestore();
        }
    }

    public int getMaxSmsCount() {
        // Fixed limit of 10000, the same for every account and device.
        return 10000;
    }

}
