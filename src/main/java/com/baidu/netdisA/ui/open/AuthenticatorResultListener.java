/*
 * Handles the two CertVerifier.ResultListener callbacks for an AuthenticatorActivity. ___5 shows
 * the activity's alert dialog. __ creates the presenter, parses the launching intent into the
 * activity's mParameters and, when that gives a result, logs entry statistics.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class AuthenticatorResultListener implements CertVerifier.ResultListener {

    final AuthenticatorActivity activity;

    AuthenticatorResultListener(AuthenticatorActivity activity) {
        this.activity = activity;
    }

    /**
     * Logged-in users are logged through the multi-field logger and others through the plain
     * logger with mtj_ event names. In both cases an extra from-service event is logged when the
     * DLink data is flagged as coming from the service.
     */
    private void reportEnterStatistics() {
        boolean fromService = false;
        // getDLinkData may be null, so fromService stays false unless it exists and is flagged.
        if (activity.mParameters.getDLinkData != null
                && activity.mParameters.getDLinkData.isFromService) {
            fromService = true;
        }
        if (AccountUtils.getInstance().isLogin()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_authenticator_activity_enter_all");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "open_authenticator_activity_enter", activity.mParameters.appInfo.packageName);
            if (fromService) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_from_service", activity.mParameters.appInfo.packageName);
            }
        } else {
            NetdiskStatisticsLog.logEvent("mtj_open_authenticator_activity_enter_all");
            NetdiskStatisticsLog.logEventWithParam("mtj_open_authenticator_activity_enter", activity.mParameters.appInfo.packageName);
            if (fromService) {
                //统计调用open入口pkgName。
                NetdiskStatisticsLog.logEventWithParam("mtj_open_from_service", activity.mParameters.appInfo.packageName);
            }
        }
    }

    @Override
    public void ___5() {
        AuthenticatorActivity.popupAlertDialog(activity);
    }

    @Override
    public void __() {
        // The presenter must exist before handleIntent is called on it.
        activity.mPresenter = new AuthenticatorPresenter(activity);
        try {
            activity.mParameters = activity.mPresenter.handleIntent(activity.getIntent());
            // A null result from handleIntent skips the statistics, which read
            // mParameters.appInfo.
            if (activity.mParameters != null) {
                new StringBuilder("AuthenticatorActivity.this.mParameters:")
                        .append(activity.mParameters);
                reportEnterStatistics();
            }
        } catch (Exception e) {
        }
    }
}
