/*
 * Handles authorization outcomes from the account web view for the login manager's activity. A
 * failure shows a long toast built from the login_fail string and the result code. A
 * forgotten-password request opens ForgetPwdActivity. Success hands control to the
 * LoginRegisterActivity's success handler with no auth data.
 */
package com.baidu.netdisA.ui.account;

import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthorizationListener extends AuthorizationListener {
    final LoginWebViewManager loginManager;

    LoginAuthorizationListener(LoginWebViewManager loginWebViewManager) {
        loginManager = loginWebViewManager;
    }

    @Override
    public void onFailed(int resultCode, String resultMsg) {
        String errMsg = String.format(loginManager.activity.getResources()
                .getString(R.string.login_fail), resultCode);
        ToastHelper.showLongToast(String.format(loginManager.activity.getResources()
                .getString(R.string.login_fail), resultCode));
    }

    @Override
    public boolean onForgetPwd() {
        Intent intent = new Intent(loginManager.activity, ForgetPwdActivity.class);
        loginManager.activity.startActivity(intent);
        // Returning true reports the forgotten-password request as handled here.
        return true;
    }

    @Override
    public void onSuccess() {
        ((LoginRegisterActivity) loginManager.activity).loginSuccessHandle(null);
    }
}
