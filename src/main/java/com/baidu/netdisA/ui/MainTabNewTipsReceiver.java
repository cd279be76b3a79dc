/*
 * Shows or hides the new tip on a main activity tab named by the broadcast. The tab index defaults
 * to -1 and the show flag to false when their extras are missing, and nothing happens once the
 * activity is finishing.
 */
package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainTabNewTipsReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainTabNewTipsReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (!this.activity.isFinishing()) {
            int intExtra = intent.getIntExtra("KEY_TAB_NEW_TIPS_TAB_INDEX", -1);
            boolean booleanExtra = intent.getBooleanExtra("KEY_TAB_NEW_TIPS_SHOW_HIDE", false);
            StringBuilder sb = new StringBuilder();
            sb.append("收到通知，需要在[");
            sb.append(intExtra);
            sb.append("]显示或隐藏[");
            sb.append(booleanExtra);
            sb.append("]new提示");
            this.activity.showOrHideNewTips(intExtra, booleanExtra);
        }
    }
}
