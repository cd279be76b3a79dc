/*
 * Click handler that steps the login web view back one page, but only while the pager is not
 * showing the register view.
 */
package com.baidu.netdisA.ui.account;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    LoginClickListener(LoginRegisterActivity loginRegisterActivity) {
        activity = loginRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.mLoginRegisterPagerView.isRegisterShowing()) {
            activity.mLoginViewManager.goBackWebView();
        }
    }
}
