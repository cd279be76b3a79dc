/*
 * Thread that runs PushHelper.initPush away from the caller's thread. It passes the application
 * context and the current account's BDUSS.
 */
package com.baidu.netdisA.push;

import android.content.Context;

import com.baidu.netdisA.account.AccountUtils;

class PushRegisterThread extends Thread {
    final AccountChangeListener listener;

    final Context context;

    PushRegisterThread(AccountChangeListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        // The BDUSS is read when the thread runs, not when it is created.
        PushHelper.initPush(
                context.getApplicationContext(),
                AccountUtils.getInstance().getBduss());
    }
}
