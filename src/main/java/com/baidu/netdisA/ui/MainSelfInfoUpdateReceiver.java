/*
 * On each broadcast it receives, tells the main activity's current tab activity that the user's
 * own info was updated. This happens only if that tab implements the self-info update listener.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainSelfInfoUpdateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainSelfInfoUpdateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Activity tabActivity = this.activity.getTabActivity();
        if (tabActivity instanceof MainActivity.OnSelfInfoUpdateListener) {
            ((MainActivity.OnSelfInfoUpdateListener) tabActivity).onSelfInfoUpdate();
        }
    }
}
