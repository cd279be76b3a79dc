/*
 * Relays the web view's finish event to the finish callback stored on the login web-view manager.
 * The field is read at event time, so a callback set after construction is still used.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class FinishCallbackForwarder implements SapiWebView.OnFinishCallback {
    final LoginWebViewManager loginManager;

    FinishCallbackForwarder(LoginWebViewManager loginWebViewManager) {
        loginManager = loginWebViewManager;
    }

    @Override
    public void onFinish() {
        if (loginManager.finishCallback != null) {
            loginManager.finishCallback.onFinish();
        }
    }
}
