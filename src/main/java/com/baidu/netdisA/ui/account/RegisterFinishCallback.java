/*
 * Relays the web view's finish event to RegisterWebPage's current finish callback, read at event
 * time, and does nothing while it is null.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class RegisterFinishCallback implements SapiWebView.OnFinishCallback {
    final RegisterWebPage page;

    RegisterFinishCallback(RegisterWebPage registerWebPage) {
        this.page = registerWebPage;
    }

    @Override
    public void onFinish() {
        if (this.page.finishCallback != null) {
            this.page.finishCallback.onFinish();
        }
    }
}
