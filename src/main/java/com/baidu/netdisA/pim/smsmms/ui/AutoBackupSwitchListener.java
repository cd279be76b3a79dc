/*
 * Logs a statistics event whenever a click on the auto backup switch leaves it unchecked, meaning
 * the user has just turned SMS/MMS auto backup off.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class AutoBackupSwitchListener implements View.OnClickListener {

    final SmsmmsBackupMain main;

    AutoBackupSwitchListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onClick(View v) {
        // Switching the option back on records no event.
        if (!main.mAutoBackupView.isChecked()) {
            NetdiskStatisticsLog.logEvent("close_smsmms_auto_backup");
        }

    }
}
