/*
 * Receives the outcome of a SAPI relogin for one account and turns it into app state. Both
 * outcomes log statistics split by whether an stoken existed. A success counts only if the new
 * session is valid and belongs to the same uid as the stored account. In that case its bduss is
 * logged in and an ACTION_RELOGIN local broadcast is sent. A different account, or a failure, goes
 * to the AccountErrorHandler's handleError. The shared AccountErrorHandler.reloginCount is reset
 * to 0 when the SDK reports the request finished, and again on failure.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.ReloginResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.utils.SapiUtils;

class ReloginCallback implements SapiCallback {
    final AccountErrorHandler reloginController;
    final boolean hasStoken;
    final Activity activity;
    final SapiAccount account;
    final String previousBduss;

    ReloginCallback(AccountErrorHandler reloginController,
            boolean hasStoken,
            Activity activity,
            SapiAccount account,
            String previousBduss) {
        this.reloginController = reloginController;
        this.hasStoken = hasStoken;
        this.activity = activity;
        this.account = account;
        this.previousBduss = previousBduss;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        AccountErrorHandler.reloginCount = 0;
    }

    @Override
    public void onSuccess(SapiResult result) {
        // The result is cast to ReloginResult, so any other SapiResult subtype would throw
        // ClassCastException here.
        handleReloginSuccess((ReloginResult) result);
    }

    @Override
    public void onFailure(SapiResult sapiResult) {
        handleReloginFailure();
    }

    public void handleReloginSuccess(ReloginResult result) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_success_times");
        if (hasStoken) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_success_has_stoken");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_success_no_stoken");
        }

        // The statistics above are logged even when the activity is gone; only the login and the
        // error handling need a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 检查是否还是原来的账号
        if (SapiUtils.isValidAccount(result.session)
                && result.session.uid.equals(account.uid)) {
            AuthBean authBean = new AuthBean();
            authBean.passportUname = result.session.displayname;
            authBean.bduid = result.session.uid;
            new StringBuilder("result.session.bduss:").append(result.session.bduss);
            authBean.bduss = result.session.bduss;
            // A session that lacks a bduss or uid ends here silently, with no login, no broadcast
            // and no error handling.
            if (TextUtils.isEmpty(authBean.bduss) || TextUtils.isEmpty(authBean.bduid)) {
                return;
            }

            AccountUtils.getInstance().login(authBean, false);
            Intent intent = new Intent("com.baidu.netdisA.ACTION_RELOGIN");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            // For example, a stored bduss A replaced by B logs bduss_not_same, while an empty
            // previous bduss logs nothing.
            if (!TextUtils.isEmpty(previousBduss) && !previousBduss.equals(authBean.bduss)) {
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("relogin_success_bduss_not_same");
            }
        } else {
            // A different uid or an invalid session is handed to handleError in the same way as a
            // failure.
            reloginController.handleError(activity, false);
        }
    }

    public void handleReloginFailure() {
        AccountErrorHandler.reloginCount = 0;
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_fail_times");
        if (hasStoken) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_fail_has_stoken");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("relogin_fail_no_stoken");
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        reloginController.handleError(activity, false);
    }
}
