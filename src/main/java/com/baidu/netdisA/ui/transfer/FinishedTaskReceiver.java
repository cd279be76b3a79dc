/*
 * Receives finished-task broadcasts, stores a state code in the helper and then redraws all of its
 * indicators.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishedTaskReceiver extends BroadcastReceiver {

    final FinishedIndicatorHelper helper;

    FinishedTaskReceiver(FinishedIndicatorHelper h) {
        this.helper = h;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.baidu.netdisA.ACTION_NEW_FINISH_TASK")) {
            // A missing type extra counts as 1 and gives state 0. Any other type gives 1, and an
            // offline finish gives 2.
            int type = intent.getIntExtra("type_key", 1);
            helper.state = type == 1 ? 0
                    : 1;

        } else if (action.equals("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK")) {
            helper.state = 2;
        }

        // This runs for any action, so an action that matches neither branch redraws with the old
        // state.
        helper.showAllIndicators();
    }
}
