/*
 * Starts push registration on login and stops push on logout. Login hands registration to a
 * background PushRegisterThread; logout runs only when the application context exists. If the
 * stored "config_mobile_search" flag is on, find-me is stopped first and StopWorkCallback stops
 * push once unbinding reports back; otherwise push is stopped directly.
 */
package com.baidu.netdisA.push;

import android.content.Context;

import com.baidu.devicesecurity.activity.FindMeManager;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        // Registration runs on its own thread so the broadcast callback returns without waiting
        // for push setup.
        new PushRegisterThread(this, context).start();
    }

    @Override
    protected void onLogout(Context context) {
        if (NetDiskApplication.getAppContext() != null) {
            boolean isEnableFindMe = ConfigStore.getInstance().getBoolean(
                    "config_mobile_search", false);
            if (isEnableFindMe) {
                FindMeManager.getInstance().stopFindMe(
                        NetDiskApplication.getAppContext(), new StopWorkCallback(this));
            } else {
                PushHelper.stopPush(NetDiskApplication.getAppContext());
            }
        }
    }
}
