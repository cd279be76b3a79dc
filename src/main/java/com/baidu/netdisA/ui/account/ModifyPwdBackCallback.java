/*
 * Sends the web view's back event to the password activity's goBack method, with no other work or
 * checks.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ModifyPwdBackCallback implements SapiWebView.OnBackCallback {
    final ModifyPwdActivity activity;

    ModifyPwdBackCallback(ModifyPwdActivity modifyPwdActivity) {
        activity = modifyPwdActivity;
    }

    @Override
    public void onBack() {
        activity.goBack();
    }
}
