package com.baidu.netdisA.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of the app's web pages: it shows the load progress in the fragment's loading
 * text and hands the page title to the fragment's title callback.
 */
public class WebViewClientFactory extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BaseWebViewFragment fragment = fragmentOf(view);
        if (fragment != null) {
            fragment.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BaseWebViewFragment fragment = fragmentOf(view);
        if (fragment != null) {
            fragment.onTitleReceived(view.getUrl(), title);
        }
    }

    private static BaseWebViewFragment fragmentOf(WebView view) {
        return view instanceof NetDiskWebView ? ((NetDiskWebView) view).getWebViewFragment() : null;
    }
}
