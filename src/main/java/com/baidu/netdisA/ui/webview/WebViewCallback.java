/*
 * Events a web view fragment reports: page start and finish, back, refresh.
 */
package com.baidu.netdisA.ui.webview;

public interface WebViewCallback {
    void onPageStart();

    void onPageFinish(BaseWebViewFragment fragment, boolean title);

    void onBackPressed();

    void onRefresh();
}
