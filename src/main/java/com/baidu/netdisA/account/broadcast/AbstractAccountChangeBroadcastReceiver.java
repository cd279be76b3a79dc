package com.baidu.netdisA.account.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Abstract class to handle account change event
 * derived class should override abstract methods
 *
 * onLogin(Context context) to handle login action
 *
 * onLogout(Context context) to handle logout action
 */
public abstract class AbstractAccountChangeBroadcastReceiver extends BroadcastReceiver {
    // derived class should implement this method
    protected abstract void onLogin(Context context);
    // derived class should implement this method
    protected abstract void onLogout(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than the two below, is ignored and neither callback
        // runs.
        if (intent != null) {
            // The two actions are exclusive, so at most one callback runs for each broadcast.
            if ("com.baidu.netdisA.ACTION_LOGIN".equals(intent.getAction())) {
                onLogin(context);
            } else if ("com.baidu.netdisA.ACTION_LOGOUT".equals(intent.getAction())) {
                onLogout(context);
            }
        }
    }
}
