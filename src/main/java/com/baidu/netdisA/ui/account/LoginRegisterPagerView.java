package com.baidu.netdisA.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * The last page of the login pager: the login web page laid over the register web page. "No
 * account" on the login page slides the login page away and shows the register page; leaving the
 * register page brings the login page back.
 */
public class LoginRegisterPagerView extends FrameLayout {

    /**
     * Told when the pager switches between the login and the register page.
     */
    public interface OnLoginRegisterViewSwitchOverListenner {
        void LoginRegisterViewSwich(boolean isRegisterViewShow);
    }

    final LoginWebViewManager mLoginViewManager;
    final RegisterWebPage mRegisterViewManager;
    View mLoginView;
    private View mRegisterView;
    /**
     * True from the start of the login page's slide until the login page is shown again.
     */
    boolean mIsRegisterShowing;
    private OnLoginRegisterViewSwitchOverListenner mSwitchListener;

    public LoginRegisterPagerView(Context context, LoginWebViewManager loginViewManager,
            RegisterWebPage registerViewManager) {
        super(context);
        mLoginViewManager = loginViewManager;
        mRegisterViewManager = registerViewManager;

        mRegisterViewManager.initViews();
        mRegisterView = mRegisterViewManager.getRootView();
        mRegisterViewManager.setBackClickListener(new RegisterViewClickListener(this));
        mRegisterViewManager.setFinishCallback(new ShowLoginFinishCallback(this));
        mRegisterView.setVisibility(View.GONE);
        addView(mRegisterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLoginViewManager.initViews();
        mLoginView = mLoginViewManager.getRootView();
        mLoginViewManager.setRightClickListener(new RegisterClickListener(this));
        addView(mLoginView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnBackClickListenner(View.OnClickListener listener) {
        mLoginViewManager.setBackClickListener(listener);
    }

    public void setOnSwichListenner(OnLoginRegisterViewSwitchOverListenner listener) {
        mSwitchListener = listener;
    }

    public void showRegisterView() {
        if (isRegisterViewShow() || mIsRegisterShowing) {
            return;
        }
        mIsRegisterShowing = true;
        mLoginViewManager.hideSoftKeyboard();
        mRegisterView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        animation.setAnimationListener(new LoginViewAnimationListener(this));
        mLoginView.startAnimation(animation);
        if (mSwitchListener != null) {
            mSwitchListener.LoginRegisterViewSwich(true);
        }
    }

    public void showLoginView() {
        mLoginView.clearAnimation();
        mIsRegisterShowing = false;
        mRegisterViewManager.hideSoftInput();
        mLoginView.setVisibility(View.VISIBLE);
        mRegisterView.setVisibility(View.GONE);
        mLoginViewManager.refocusWebView();
        if (mSwitchListener != null) {
            mSwitchListener.LoginRegisterViewSwich(false);
        }
    }

    public boolean isRegisterShowing() {
        return mIsRegisterShowing;
    }

    public boolean isRegisterViewShow() {
        return mRegisterView.getVisibility() == View.VISIBLE;
    }

    public void hideSoftKeyboard() {
        if (isRegisterViewShow()) {
            mRegisterViewManager.hideSoftInput();
        } else {
            mLoginViewManager.hideSoftKeyboard();
        }
    }
}
