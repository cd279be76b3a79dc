/*
 * Handles back in the third-party login screen. The web view steps back through its own history
 * first, and the activity finishes only once nothing is left to go back to.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class OtherLoginBackCallback implements SapiWebView.OnBackCallback {
    final OtherLoginActivity activity;
    final SapiWebView webView;

    OtherLoginBackCallback(OtherLoginActivity otherLoginActivity, SapiWebView sapiWebView) {
        activity = otherLoginActivity;
        webView = sapiWebView;
    }

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
