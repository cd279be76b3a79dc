/*
 * Reacts to account changes for the safe box. On login, if the application context exists, it
 * stores "safe_box_lock" as true and queues a refresh of the safe box user info. On logout, it
 * clears the shared SafeBoxManager state and deletes the stored user info.
 */
package com.baidu.netdisA.safebox;

import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {
    @Override
    protected void onLogin(Context context) {
        if (BaseApplication.getAppContext() == null) {
            // Without an application context, neither the config write nor the refresh happens.
            return;
        }
        PersonalConfigStore.getInstance().putBoolean(
                "safe_box_lock", true);
        PersonalConfigStore.getInstance().apply();
        SafeBoxScheduler.scheduleRefresh(new ServiceParams(context, null));
    }

    @Override
    protected void onLogout(Context context) {
        // A new instance is enough because SafeBoxManager keeps its state in static fields.
        SafeBoxManager safeBoxManager = new SafeBoxManager();
        safeBoxManager.reset();
    }
}
