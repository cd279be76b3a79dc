/*
 * Consumes a share-list broadcast and tells the main activity's presenter whether the share list
 * is currently on screen.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;

class MainShareListVisibilityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainShareListVisibilityReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        boolean shareListShown = false;
        // Aborting stops an ordered broadcast from reaching lower-priority receivers.
        abortBroadcast();
        Activity tabActivity = this.activity.getTabActivity();
        boolean notShareList = tabActivity == null || !(tabActivity instanceof ShareListActivity);
        // True only when the main activity is visible and its current tab is the share list
        // activity; a null tab counts as not shown.
        if (this.activity.mIsVisible && !notShareList) {
            shareListShown = true;
        }
        this.activity.mPresenter.handleShareListBroadcast(shareListShown);
    }
}
