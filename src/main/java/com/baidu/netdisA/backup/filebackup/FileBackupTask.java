/*
 * An upload task for one local file to one remote path, under the account the manager captured.
 * createTransmitter builds a resumable BackupTransmitter with Wi-Fi detection and a status
 * callback that reports to this task. setState also records each completed file in the account's
 * DirectoryBackupStore.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupStore;
import com.baidu.netdisA.backup.transfer.AbstractBackupTask;
import com.baidu.netdisA.backup.transfer.TaskState;
import com.baidu.netdisA.backup.transmitter.BackupTransmitter;
import com.baidu.netdisA.backup.transmitter.statuscallback.impl.BackupStatusCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.wifisetting.EnabledDetectionSwitcher;

/**
 * 文件备份任务.
 */
class FileBackupTask extends AbstractBackupTask {

    private final String userName;
    private final String userToken;
    /**
     * Created on the first completion and reused while the bduss stays equal to lastUserName.
     */
    private DirectoryBackupStore provider;
    private String lastUserName;

    /**
     * 初始化备份任务.
     * 
     * @param context
     *            上下文实例
     * @param localPath
     *            本地路径
     * @param remotePath
     *            远程路径
     * @param userName
     *            用户名
     * @param userToken
     *            用户token
     */
    public FileBackupTask(Context context, String localPath, String remotePath,
            String userName, String userToken) {
        super(context, localPath, remotePath);

        this.userName = userName;
        this.userToken = userToken;
    }

    /**
     * The resolver, P2P callback and listener arguments are not used; the transmitter is stored in
     * the inherited field and returned.
     */
    @Override
    protected Transmitter createTransmitter(ContentResolver cr, P2PCallbackImpl callback,
            OnP2PTaskListener listener) {

        TransmitConfig config = new TransmitConfigBuilder()
                .setResumable(true)
                .setVerbose(true)
                .setWifiDetectionSwitcher(new EnabledDetectionSwitcher())
                .setStatusCallback(new BackupStatusCallbackImpl(this)).build();
        transmitter = new BackupTransmitter(taskId, localUrl, remoteUrl, baseFileName,
                config, userName, userToken, 3);
        return transmitter;
    }

    @Override
    public void setState(TaskState state) {
        // The parent's state handling runs first, for every state.
        super.setState(state);

        // 110：任务完成
        if (state.getStateCode() == 110) {
            String userName = AccountUtils.getInstance().getBduss();
            // With no account, the completed file is not recorded.
            if (TextUtils.isEmpty(userName)) {
                return;
            }

            if (provider == null) {
                provider = new DirectoryBackupStore(userName);
                lastUserName = userName;
            }

            // If the account changed since the provider was made, or context is null, this
            // completion is not recorded and the cached provider is dropped; the next completion
            // then creates a provider for the current account.
            if (provider != null && userName.equals(lastUserName) && context != null) {
                provider.recordLocalFile(context, getLocalPath());
            } else {
                lastUserName = null;
                provider = null;
            }
        }
    }

}
