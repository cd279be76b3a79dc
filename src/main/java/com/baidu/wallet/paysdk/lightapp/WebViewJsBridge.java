/*
 * Holds a WebView plus success and fail function names; each callback posts a Runnable to the
 * WebView so the script runs on its UI thread.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 *
 * 负责控制调用网页js——
 */
public class WebViewJsBridge {

    String successFunction;

    String failFunction;

    WebView webView;

    public WebViewJsBridge(WebView webView, String success,
            String fail) {
        this.webView = webView;
        successFunction = success;
        failFunction = fail;
    }

    // 以下的方法都通过post交给webview线程执行js

    public void callSuccess(String result) {
        // Nothing is posted when the success name is empty or no WebView is set.
        if (!TextUtils.isEmpty(successFunction) && webView != null) {
            webView.post(new JsEvalRunnable(this, result));
        }
    }

    public void callFail(String result) {
        // Same guard as callSuccess, but it checks the fail name.
        if (!TextUtils.isEmpty(failFunction) && webView != null) {
            webView.post(new ForgetPwdChangePwdCallback(this, result));
        }
    }
}
