/*
 * Forwards the SapiWebView back event to ForgetPwdActivity.goBack, letting the activity decide
 * what back means.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdBackCallback implements SapiWebView.OnBackCallback{
    final ForgetPwdActivity activity;

    ForgetPwdBackCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.goBack();
    }
}
