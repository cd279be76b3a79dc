/*
 * Handles account changes from the base receiver. Login starts AccountChangeTask on a new thread.
 * Logout unregisters the PIM observers and resets the sync manager.
 */
package com.baidu.netdisA.pim;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        new Thread(new AccountChangeTask(this)).start();
    }

    @Override
    protected void onLogout(Context context) {
        // When the application context is null, all logout cleanup is skipped.
        if (NetDiskApplication.getAppContext() != null) {
            PimObserverManager pimManager = new PimObserverManager();
            pimManager.sendUnregisterPimObserver(NetDiskApplication.getAppContext());
            PimSyncManager.getInstance().reset();
        }
    }
}
