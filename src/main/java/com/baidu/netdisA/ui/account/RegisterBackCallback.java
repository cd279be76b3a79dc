/*
 * Relays the web view's back event to whatever back callback RegisterWebPage currently holds,
 * doing nothing when none is set.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class RegisterBackCallback implements SapiWebView.OnBackCallback{
    final RegisterWebPage page;

    RegisterBackCallback(RegisterWebPage registerWebPage) {
        this.page = registerWebPage;
    }

    @Override
    public void onBack() {
        if (this.page.backCallback != null) {
            this.page.backCallback.onBack();
        }
    }
}
