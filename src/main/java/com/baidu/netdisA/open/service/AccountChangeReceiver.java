/*
 * Reacts to account broadcasts for OpenService: a logout makes the service queue an error callback
 * job with reason -3, while a login triggers nothing.
 */
package com.baidu.netdisA.open.service;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;

class AccountChangeReceiver extends AbstractAccountChangeBroadcastReceiver {

    private final OpenService service;

    AccountChangeReceiver(OpenService owner) {
        service = owner;
    }

    @Override
    protected void onLogin(Context context) {

    }

    /**
     * 账户退出登录
     */
    @Override
    protected void onLogout(Context context) {
        service.notifyAccountChanged(-3);
    }
}
