/*
 * Handles alarm broadcasts by running the statistics update when the action matches, compared
 * without regard to case. A broadcast is dropped when it has no action, or when it carries an
 * account extra that differs from the current account's value.
 */
package com.baidu.netdisA.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.StatisticsHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        String bdussExtra = null;
        // If reading the extra throws, bdussExtra stays null, so the account check below lets the
        // broadcast through.
        try {
            bdussExtra = intent.getStringExtra("com.baidu.netdisA.extras_budss");
        } catch (Exception ex) {
            String tag = AlarmReceiver.class.getSimpleName();
        }

        // 与当前账户不符则不处理
        if (bdussExtra != null && !bdussExtra.equals(bduss)) {
            return;
        }

        // Other actions pass the checks above but have no effect.
        if ("com.baidu.netdisA.action.updata_statistics".equalsIgnoreCase(action)) {
            StatisticsHelper.updateStatistics();
        }
    }
}
