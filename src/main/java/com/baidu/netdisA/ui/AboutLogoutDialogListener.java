/*
 * Logs the user out when the logout dialog's OK button is pressed; cancel leaves everything as it
 * was.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AboutLogoutDialogListener implements DialogCtrListener {

    private final AboutMeActivity activity;

    AboutLogoutDialogListener(final AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkBtnClick() {
        // The logout stats are sent and counted before StatisticsManager is stopped below, and
        // leaving the app comes last, after sync has been cancelled.
        ActivationService.sendStatsImmediately(activity.getApplicationContext(), "i_stats_logout");

        NetdiskStatisticsLog.updateCount("logout_count");
        StatisticsManager.getInstance().stop();
        ActivationStats.reportLogoutEvent();
        PimSyncManager.getInstance().cancelSync(7);

        AccountSwitcher.exitApp(activity, true, 0);
    }

    @Override
    public void onCancelBtnClick() {
        // do nothing
    }
}
