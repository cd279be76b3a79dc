/*
 * Finishes LoginRegisterActivity on back unless the pager is currently showing the login/register
 * page, in which case nothing happens.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * 登陆,注册页面返回监听
 *
 */
class LoginRegisterBackCallback implements SapiWebView.OnBackCallback {
    final LoginRegisterActivity activity;

    /**
     * The byte argument is ignored; this overload only delegates.
     */
    LoginRegisterBackCallback(LoginRegisterActivity activity, byte marker) {
        this(activity);
    }

    LoginRegisterBackCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void onBack() {
        if (this.activity.loginRegisterPagePos != this.activity.mViewPagerManager.getCurrentShowItemPos()) {
            this.activity.finish();
        }
    }
}
