/*
 * Ends the password activity whenever the web view raises its finish event, with no condition or
 * other side effect.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ModifyPwdFinishCallback implements SapiWebView.OnFinishCallback {
    final ModifyPwdActivity activity;

    ModifyPwdFinishCallback(ModifyPwdActivity modifyPwdActivity) {
        activity = modifyPwdActivity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
