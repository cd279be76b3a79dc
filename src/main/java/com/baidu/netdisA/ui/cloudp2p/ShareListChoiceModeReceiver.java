/*
 * When its broadcast arrives, moves the share list from choice mode 2 to mode 0; any other mode
 * stays as it is, and the intent is not read.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareListChoiceModeReceiver extends BroadcastReceiver {
    final ShareListActivity activity;

    ShareListChoiceModeReceiver(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.mChoiceMode == 2) {
            activity.setChoiceMode(0);
        }
    }

}
