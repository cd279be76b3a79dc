/*
 * Runnable that switches mLoginRegisterPagerView to the login view unconditionally, unlike
 * ShowRegisterRunnable.
 */
package com.baidu.netdisA.ui.account;

/**
 * 显示登陆页面
 *
 */
class ShowLoginRunnable implements Runnable {
    final LoginRegisterActivity activity;

    ShowLoginRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.mLoginRegisterPagerView.showLoginView();
    }
}
