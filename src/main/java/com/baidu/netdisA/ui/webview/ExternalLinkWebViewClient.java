/*
 * Web view client that keeps http and https navigation inside the web view and hands every other
 * scheme to an external app through the helper, passing the current page url with it.
 */
package com.baidu.netdisA.ui.webview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.baidu.netdisA.util.ExternalDownloadHelper;

public class ExternalLinkWebViewClient extends BaseWebViewClient {
    public ExternalLinkWebViewClient(@NonNull Activity activity, @Nullable ITitleChangeCallBack iTitleChangeCallBack) {
        super(activity, iTitleChangeCallBack);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // non-http schemes are handed to external apps instead of the web view
        Activity activity = this.activityRef.get();
        new ExternalDownloadHelper().openExternalUrl(activity, webView.getUrl(), null, url);
        return true;
    }
}
