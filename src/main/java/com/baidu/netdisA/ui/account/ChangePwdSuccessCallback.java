/*
 * Turns the web view's password-change success event into a call to the password activity's
 * success handler, with no other work.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ChangePwdSuccessCallback implements SapiWebView.ChangePwdCallback {
    final ModifyPwdActivity activity;

    ChangePwdSuccessCallback(ModifyPwdActivity modifyPwdActivity) {
        activity = modifyPwdActivity;
    }

    @Override
    public void onSuccess() {
        activity.modifyPwdSuccess();
    }
}
