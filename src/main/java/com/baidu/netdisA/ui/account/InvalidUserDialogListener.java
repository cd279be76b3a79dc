/*
 * Handles the invalid-user dialog: OK records click statistics, then relogs in or logs out through
 * AccountErrorHandler with the stored token, while cancel does nothing. The kick-out and relogin
 * flags decide which extra events are sent and which action runs.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;

import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 无效用户弹出框的监听
 *
 */
class InvalidUserDialogListener implements DialogCtrListener {
    final AccountErrorHandler outer;
    final Activity activity;
    final boolean kickOut;
    final boolean relogin;
    final String token;

    InvalidUserDialogListener(AccountErrorHandler accountErrorHandler, Activity activity, boolean kickOut, boolean relogin, String token) {
        outer = accountErrorHandler;
        this.activity = activity;
        this.kickOut = kickOut;
        this.relogin = relogin;
        this.token = token;
    }

    public void onOkBtnClick() {
        //重登陆按钮点击统计
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_invalid_user_dialog_ok");
        // The same click is also counted with the server-synced current time, and that timed event
        // is sent immediately through ActivationService.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_invalid_user_dialog_ok_with_time", String.valueOf(ServerTimeSync.getCurrentTime()));
        ActivationService.sendStatsImmediately(activity.getApplicationContext(), "click_invalid_user_dialog_ok_with_time");
        //踢人时的统计
        if (this.kickOut) {
            // These kick-out events are added on top of the general ones above, not in place of
            // them.
            ActivationService.sendStatsImmediately(activity.getApplicationContext(), "i_stats_click_kickout_button");
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_not_match_stoken_invalid_user_dialog_ok");
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_not_match_stoken_invalid_user_dialog_ok_with_time", String.valueOf(ServerTimeSync.getCurrentTime()));
        }
        // Statistics always come first; the relogin flag alone picks between relogin and logout.
        if (this.relogin) {
            outer.relogin(activity, token);
        } else {
            outer.logout(activity, token);
        }
    }

    @Override
    public void onCancelBtnClick() {

    }
}
