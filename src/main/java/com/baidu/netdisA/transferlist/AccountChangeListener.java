/*
 * Reacts to account broadcasts by starting the transfer machinery on login and tearing it down on
 * logout. On login it migrates the anonymous Wi-Fi config, sets up Wi-Fi download paths, starts
 * the throttled-file polling and asks NetdiskService to initialise its schedulers. Logout mirrors
 * this: it stops the executors and the upload manager, asks the service to destroy its schedulers,
 * clears transfer notices, and resets the polling and the download statistics.
 */
package com.baidu.netdisA.transferlist;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.ui.transfer.DownloadListFragment;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * 账号登录、登出时的处理
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        FlowAlertDialogManager.getInstance().migrateAnonymousWifiConfig();
        StoragePaths.initDownloadAtWifi();
        // 开始轮询被限速文件传输状态
        RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();
        //登录后开始调度执行任务
        if(NetDiskApplication.getAppContext()!=null){
            // The intent targets the application context while the receiving context starts the
            // service; the null check skips scheduling when no application context exists.
            context.startService(new Intent(NetDiskApplication.getAppContext(), NetdiskService.class).setAction("com.baidu.netdisA.ACTION_INITIAL_SCHEDULERS"));
        }


    }

    @Override
    protected void onLogout(Context context) {
        // 销毁线程池
        UploadTaskManager.shutdownExecutor();
        DownloadTaskManager.shutdownExecutor();
        // 关闭上传管理器
        UploadManager.getInstance().shutdown();

        //登出禁止调度执行任务
        if(NetDiskApplication.getAppContext()!=null){
            // Unlike in onLogin, the service call and the notice cancel both use the application
            // context, so both are skipped when it is null.
            NetDiskApplication.getAppContext().startService(new Intent(NetDiskApplication.getAppContext(), NetdiskService.class).setAction("com.baidu.netdisA.ACTION_DESTROY_SCHEDULERS"));
            //清除通知栏提示
            NotificationHelper.cancelTransferNotices(NetDiskApplication.getAppContext());
        }

        // 关闭传输中心限速文件轮询
        RestTaskProgressQueryPolling.resetInstance();
        // 重置下载流量统计属性
        DownloadListFragment.resetStatisticsAdd();
    }


}
