/*
 * When the web view signals finish, the pager switches back to its login view; no other state is
 * touched here.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class ShowLoginFinishCallback implements SapiWebView.OnFinishCallback {
    final LoginRegisterPagerView pagerView;

    ShowLoginFinishCallback(LoginRegisterPagerView loginRegisterPagerView) {
        pagerView = loginRegisterPagerView;
    }

    @Override
    public void onFinish() {
        pagerView.showLoginView();
    }
}
