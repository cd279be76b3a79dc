/*
 * Closes ForgetPwdActivity whenever the SapiWebView signals that its page flow has finished.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdFinishCallback implements SapiWebView.OnFinishCallback{
    final ForgetPwdActivity activity;

    ForgetPwdFinishCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
