/*
 * Receives the result of the stoken request made by AuthorizeUserInfoCallback and moves it onto
 * the UI thread. Success posts a TplStokenSuccessRunnable carrying the result, and failure posts a
 * TplStokenFailureRunnable. Both are skipped when the activity is finishing, so the outer listener
 * then gets neither onAuthorizeResult nor onAuthorizeFinish.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.SapiResult;

class TplStokenCallback extends GetTplStokenCallback {
    final AuthorizeUserInfoCallback outer;
    /**
     * The validated SapiAccount whose bduss was sent; it is handed back unchanged to
     * onStokenReady.
     */
    final SapiAccount account;

    TplStokenCallback(AuthorizeUserInfoCallback authorizeUserInfoCallback, SapiAccount sapiAccount) {
        this.outer = authorizeUserInfoCallback;
        this.account = sapiAccount;
    }

    public void handleFailure(GetTplStokenResult tplStokenResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("getTplStoken onFailure:").append(tplStokenResult);
        if (!outer.activity.isFinishing()) {
            outer.activity.runOnUiThread(new TplStokenFailureRunnable(this));
        }
    }

    public void handleSuccess(GetTplStokenResult tplStokenResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("getTplStoken onSuccess:").append(tplStokenResult);
        if (!outer.activity.isFinishing()) {
            outer.activity.runOnUiThread(new TplStokenSuccessRunnable(this, tplStokenResult));
        }
    }

    /**
     * The cast throws ClassCastException if the result is not a GetTplStokenResult.
     */
    @Override
    public void onFailure(SapiResult sapiResult) {
        handleFailure((GetTplStokenResult) sapiResult);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult sapiResult) {
        handleSuccess((GetTplStokenResult) sapiResult);
    }
}
