/*
 * On login, starts a new background thread running AccountRefreshTask so the uid update runs off
 * the broadcast callback; logout does nothing.
 */
package com.baidu.netdisA.p2pshare.broadcast;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(final Context context) {
        new Thread(new AccountRefreshTask(this)).start();

    }

    @Override
    protected void onLogout(final Context context) {
    }

}
