/*
 * Closes ForgetPwdActivity once the SapiWebView reports that the password change succeeded; no
 * result is set before finishing.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdChangePwdCallback implements SapiWebView.ChangePwdCallback{
    final ForgetPwdActivity activity;

    ForgetPwdChangePwdCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.finish();
    }
}
