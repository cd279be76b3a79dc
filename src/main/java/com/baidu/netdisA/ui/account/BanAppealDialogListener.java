/*
 * Reacts to the two buttons of a ban dialog for one ban code. OK opens the appeal page only while
 * the activity is alive and the network check passes, but logs the click for the ban code in every
 * case. Cancel exits the app only when logoutOnCancel is true and an activity exists.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;

import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class BanAppealDialogListener implements DialogCtrListener {
    final AccountErrorHandler controller;
    final Activity activity;
    final int banCode;
    final boolean logoutOnCancel;

    BanAppealDialogListener(AccountErrorHandler controller,
            Activity activity,
            int banCode,
            boolean logoutOnCancel) {
        this.controller = controller;
        this.activity = activity;
        this.banCode = banCode;
        this.logoutOnCancel = logoutOnCancel;
    }

    @Override
    public void onOkBtnClick() {
        if (activity != null && !activity.isFinishing()) {
            NetworkStateChecker mNetworkStateChecker = new NetworkStateChecker(activity.getApplicationContext());
            if (mNetworkStateChecker.checkNetworkWithTips()) {
                // A request code of -1 is not above 0, so the appeal page starts without waiting
                // for a result.
                ServerBanAppealActivity.startServerBanAppealActivity(activity, banCode, -1);
            }
        }
        BanCodeUtil.logBanAppealClick(banCode);
    }

    @Override
    public void onCancelBtnClick() {
        if (logoutOnCancel && activity != null) {
            AccountSwitcher.exitApp(activity, true, 0);
        }
    }
}
