/*
 * Handles the buttons of the dialog shown when the stored account id does not match the signed-in
 * account. Cancel drops the stored request and closes the screen. OK logs a logout event, flushes
 * and reports statistics, asks PimSyncManager to cancel a sync, then exits through
 * AccountSwitcher.
 */
package com.baidu.netdisA.wap.launch.ui;

import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class IdentityInfoDialogListener implements DialogCtrListener {
    final SelfFileWapInfoActivity activity;

    IdentityInfoDialogListener(SelfFileWapInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
        this.activity.clearDownloadInfoValue();
        this.activity.finish();
    }

    @Override
    public void onOkBtnClick() {
        if (this.activity.mShowIdentiyInfoDialog != null && !this.activity.mShowIdentiyInfoDialog.isShowing()) {
            this.activity.mShowIdentiyInfoDialog.dismiss();
        }

        NetdiskStatisticsLog.logEvent("logout_count");
        // Flushed before exitApp so the logout_count event just logged is sent while the app is
        // still running.
        StatisticsManager.getInstance().flush();
        ActivationStats.reportLogoutEvent();
        PimSyncManager.getInstance().cancelSync(7);
        AccountSwitcher.exitApp(this.activity, true, 0);
    }
}
