/*
 * No-op implementation of every WebViewCallback method, so subclasses override only the events
 * they need.
 */
package com.baidu.netdisA.ui.webview;

public abstract class WebViewCallbackAdapter implements WebViewCallback {

    @Override
    public void onPageStart() { }

    @Override
    public void onPageFinish(BaseWebViewFragment fragment, boolean success) {

    }

    @Override
    public void onBackPressed() { }

    @Override
    public void onRefresh() { }
}
