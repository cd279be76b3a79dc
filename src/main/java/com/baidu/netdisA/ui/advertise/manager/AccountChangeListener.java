/*
 * Reacts to account broadcasts: a login asks AdvertiseServiceLauncher for the advertise tab with a
 * null second argument, and a logout removes the stored tab version key and commits the change.
 */
package com.baidu.netdisA.ui.advertise.manager;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {
    @Override
    protected void onLogin(Context context) {
        AdvertiseServiceLauncher.requestAdvertisesTab(context, null);
    }

    @Override
    protected void onLogout(Context context) {
        ConfigStore.getInstance().remove("KEY_ADVERTISES_TAB_VERSION");
        ConfigStore.getInstance().commit();
    }
}
