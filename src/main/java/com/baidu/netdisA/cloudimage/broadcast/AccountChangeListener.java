/*
 * Reacts to account broadcasts handled by its base receiver: on login it starts the cloud image
 * service's preparation with the application context, skipped when that context is null; logout
 * does nothing here.
 */
package com.baidu.netdisA.cloudimage.broadcast;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.cloudimage.service.CloudImageService;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        if (NetDiskApplication.getAppContext() != null) {
            CloudImageService.startPrepare(NetDiskApplication.getAppContext(), null);
        }
    }

    @Override
    protected void onLogout(Context context) {
    }

}
