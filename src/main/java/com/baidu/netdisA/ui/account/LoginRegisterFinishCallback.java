/*
 * Maps the web view's finish signal to closing the activity or opening the guidance page,
 * depending on the pager state.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class LoginRegisterFinishCallback implements SapiWebView.OnFinishCallback {
    final LoginRegisterActivity activity;

    LoginRegisterFinishCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    LoginRegisterFinishCallback(LoginRegisterActivity activity, byte marker) {
        this(activity);
    }

    public void onFinish() {
        // On that page, a one-page pager finishes the activity, and separately the guidance page
        // opens unless registration is showing; on any other page the activity simply finishes.
        if (this.activity.loginRegisterPagePos == this.activity.mViewPagerManager.getCurrentShowItemPos()) {
            if (this.activity.mViewPagerManager.getPageSize() == 1) {
                this.activity.finish();
            }
            if (!this.activity.mLoginRegisterPagerView.isRegisterShowing()) {
                this.activity.gotoGuidencePage();
            }
        } else {
            this.activity.finish();
        }
    }
}
