/*
 * Receives broadcasts and completes login on the owning activity when the silent-share action
 * arrives while an account is already logged in.
 */
package com.baidu.netdisA.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.sapi2.SapiAccountManager;

/**
 * 静默分享广播接收器
 */
class SilentShareReceiver extends BroadcastReceiver {
    final LoginRegisterActivity activity;

    SilentShareReceiver(LoginRegisterActivity loginRegisterActivity) {
        activity = loginRegisterActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both conditions must hold. Null is passed as the auth data because nothing is read from
        // the intent.
        if (intent.getAction().equals(
                "com.baidu.intent.action.SILENT_SHARE") && SapiAccountManager
                .getInstance().isLogin()) {
            activity.loginSuccessHandle(null);
        }
    }
}
