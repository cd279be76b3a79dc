// Stand-in for the wallet SDK's light-app failure call (com.baidu.wallet.paysdk.lightapp), which no
// registry serves: like the tree's JsEvalRunnable, but runs the page's fail function.
package com.baidu.wallet.paysdk.lightapp;

import android.text.TextUtils;

class ForgetPwdChangePwdCallback implements Runnable {
    final WebViewJsBridge owner;
    final String argument;

    ForgetPwdChangePwdCallback(WebViewJsBridge owner, String argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        String script = owner.failFunction;
        if (!TextUtils.isEmpty(argument)) {
            script += "(" + argument + ")";
        }
        try {
            owner.webView.evaluateJavascript(script, null);
        } catch (Throwable e) {
        }
    }
}
