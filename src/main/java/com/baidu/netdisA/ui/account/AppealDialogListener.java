/*
 * Listens to a ban-appeal dialog: cancel does nothing, and OK opens the server ban appeal screen
 * with the ban and appeal types captured at construction, then counts the click.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AppealDialogListener implements DialogCtrListener{
    final AccountErrorHandler outer;
    final Activity activity;
    final int banType;
    final int appealType;

    AppealDialogListener(AccountErrorHandler accountErrorHandler, Activity activity, int banType, int appealType) {
        outer = accountErrorHandler;
        this.activity = activity;
        this.banType = banType;
        this.appealType = appealType;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        // Nothing starts from a missing or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            // The launch and the count happen only when the network check passes.
            if (new NetworkStateChecker(activity.getApplicationContext()).checkNetworkWithTips()) {
                ServerBanAppealActivity.startServerBanAppealActivity(activity, banType, appealType);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("doubt_hacking_click_appeal");
            }
        }
    }
}
