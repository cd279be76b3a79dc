package com.baidu.netdisA.backup.appbackup.download;

import android.content.Context;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.probationary.IProbationary;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.TransferScheduler;
import com.baidu.netdisA.transfer.task.notification.OnTransferNotificationListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

/**
 * Transfer task for the backed-up apps the user restores; it loads its rows through
 * ApkBackupTask from the app download tasks table.
 */
public class AppBackupDownloadTask extends TransferScheduler {

    private AppBackupDownloadTask(Context context, BaseTaskLoader taskLoader,
            OnTransferNotificationListener notificationListener, IProbationary probationary,
            P2PCallbackImpl p2PCallback, ITransferCalculable calculator, IMinosAgent minosAgent) {
        super(context, taskLoader, notificationListener, probationary, p2PCallback, calculator, minosAgent);
    }

    /**
     * Factory. Apk downloads take no probation and no P2P callback.
     */
    public static AppBackupDownloadTask createTask(Context context, BaseTaskLoader taskLoader,
            OnTransferNotificationListener notificationListener, ITransferCalculable calculator,
            IMinosAgent minosAgent) {
        return new AppBackupDownloadTask(context, taskLoader, notificationListener, null, null, calculator,
                minosAgent);
    }
}
