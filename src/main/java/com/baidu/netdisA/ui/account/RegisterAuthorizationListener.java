/*
 * Authorization listener for the register web page: failure shows a toast with the result code
 * formatted into the user_login_failure string, and success calls loginSuccessHandle with null,
 * which requires the page to live in a LoginRegisterActivity.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class RegisterAuthorizationListener extends AuthorizationListener {
    final RegisterWebPage page;

    RegisterAuthorizationListener(RegisterWebPage registerWebPage) {
        this.page = registerWebPage;
    }

    public void onFailed(int resultCode, String resultMsg) {
        String failtureMsg = String.format(this.page.activity.getResources().getString(R.string.user_login_failure), resultCode);
        ToastHelper.showToast(failtureMsg);
    }

    public void onSuccess() {
        ((LoginRegisterActivity) this.page.activity).loginSuccessHandle(null);
    }
}
