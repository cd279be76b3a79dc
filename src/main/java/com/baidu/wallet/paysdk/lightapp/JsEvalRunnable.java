/*
 * Runs the bridge's success function in its WebView, called with the optional argument.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.os.Build;
import android.text.TextUtils;

class JsEvalRunnable implements  Runnable{

    final WebViewJsBridge owner;
    final String argument;

    JsEvalRunnable(WebViewJsBridge owner, String argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        String script = owner.successFunction;
        if(!TextUtils.isEmpty(argument)){
            // The argument is inserted verbatim, e.g. "cb" and "1" give "cb(1)"; an empty argument
            // leaves just "cb".
            script += "(" + argument + ")";
        }
        try {
            // evaluateJavascript needs API 19; older versions load a javascript: URL instead.
            if (Build.VERSION.SDK_INT >= 19) {
                owner.webView.evaluateJavascript(script, null);
            } else {
                owner.webView.loadUrl("javascript:" + script);
            }
        } catch (Throwable e) {
            // 执行js失败时忽略
        }
    }

}
