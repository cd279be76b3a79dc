package com.baidu.netdisA.ui.account;

import android.view.View;
import android.view.animation.Animation;

class LoginViewAnimationListener implements Animation.AnimationListener {
    final LoginRegisterPagerView pagerView;

    LoginViewAnimationListener(LoginRegisterPagerView loginRegisterPagerView) {
        pagerView = loginRegisterPagerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * When the animation ends, the login view is removed from layout and the register-showing flag
     * is set.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        pagerView.mLoginView.setVisibility(View.GONE);
        pagerView.mIsRegisterShowing = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
