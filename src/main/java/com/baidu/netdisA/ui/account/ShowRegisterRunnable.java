/*
 * Runnable that switches to the register view only while the pager is on the login/register page;
 * run at any other time, it does nothing.
 */
package com.baidu.netdisA.ui.account;

/**
 * 当前显示登陆注册页时,显示注册页面
 *
 */
class ShowRegisterRunnable implements Runnable {
    final LoginRegisterActivity activity;

    ShowRegisterRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.loginRegisterPagePos == this.activity.mViewPagerManager.getCurrentShowItemPos()) {
            this.activity.mLoginRegisterPagerView.showRegisterView();
        }
    }
}
