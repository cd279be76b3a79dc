/*
 * Click handler that ends the register manager's web view through the pager, without switching
 * views itself.
 */
package com.baidu.netdisA.ui.account;

import android.view.View;

class RegisterViewClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    RegisterViewClickListener(LoginRegisterPagerView loginRegisterPagerView) {
        pagerView = loginRegisterPagerView;
    }

    @Override
    public void onClick(View v) {
        pagerView.mRegisterViewManager.finishWebView();
    }
}
