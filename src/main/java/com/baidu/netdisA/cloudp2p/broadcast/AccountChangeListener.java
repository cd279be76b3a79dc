/*
 * Reacts to account login and logout broadcasts handled by the base receiver. On login it resets
 * the InfoGetHelper singleton and, if an application context exists, starts the CloudP2P service,
 * image preparation and a fresh fetch of the user's own info. It then schedules the contact-match
 * alarm when the account reports a login. On logout it stops message polling. Both paths use the
 * application context rather than the passed one, and skip their work when it is null.
 */
package com.baidu.netdisA.cloudp2p.broadcast;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.cloudp2p.matchcontacts.MatchContactsScheduler;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;

/**
 * 监听登录和注销广播
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        InfoGetHelper.getInstance().clearInstance();
        // Fetches the helper again right after clearing it, so it is ready before the services
        // below start.
        InfoGetHelper.getInstance();

        // 启动CloudP2P
        if (NetDiskApplication.getAppContext() != null) {
            CloudP2pServiceLauncher.startUp(NetDiskApplication.getAppContext(), null);
            // 准备图片
            CloudImageService.startPrepare(NetDiskApplication.getAppContext(), null);
            // 重新同步用户信息
            CloudP2pServiceLauncher.getSelfInfo(NetDiskApplication.getAppContext(), null, false);

            // 模拟联系人匹配
            if (AccountUtils.getInstance().isLogin()) {
                new StringBuilder("onChange loginDBG bduss:").append(AccountUtils.getInstance().getBduss());
                // scheduleIfNeeded sets an alarm only when no match has ever completed and none is
                // pending, so repeated logins do not stack alarms.
                new MatchContactsScheduler().scheduleIfNeeded();
            }
        }
    }

    @Override
    protected void onLogout(Context context) {
        // 停止Polling
        if (NetDiskApplication.getAppContext() != null) {
            // The only work done on logout.
            CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).stopPolling();
        }
    }
}
