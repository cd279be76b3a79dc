/*
 * Closes the password activity when the web view reports it has finished; the call is
 * unconditional.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ModifyPwdCloseCallback implements SapiWebView.OnFinishCallback {
    final ModifyPwdActivity activity;

    ModifyPwdCloseCallback(ModifyPwdActivity modifyPwdActivity) {
        activity = modifyPwdActivity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
