/*
 * Relays the web view's back event to whatever back callback the login web-view manager holds at
 * that moment, and does nothing when none is set.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class BackCallbackForwarder implements SapiWebView.OnBackCallback {
    final LoginWebViewManager loginManager;

    BackCallbackForwarder(LoginWebViewManager loginWebViewManager) {
        loginManager = loginWebViewManager;
    }

    @Override
    public void onBack() {
        if (loginManager.backCallback != null) {
            loginManager.backCallback.onBack();
        }
    }
}
