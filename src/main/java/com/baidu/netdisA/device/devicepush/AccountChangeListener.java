/*
 * Reacts to account broadcasts. On login it makes sure this device is registered and bound for
 * push. On logout it does nothing.
 */
package com.baidu.netdisA.device.devicepush;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;

/**
 * 登录登出监听器，实现{@link AbstractAccountChangeBroadcastReceiver}的 {@link AbstractAccountChangeBroadcastReceiver#onLogin(android.content.Context)}
 * 和{@link AbstractAccountChangeBroadcastReceiver#onLogout(android.content.Context)}
 *
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        BindDeviceHelper helper = new BindDeviceHelper();
        helper.ensureBound();
    }

    /**
     * The bind flag, device id and token all stay stored after logout.
     */
    @Override
    protected void onLogout(Context context) {

    }
}
