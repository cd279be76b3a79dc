package com.baidu.netdisA.ui.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Base of the app's WebViewClients: it tells the fragment when a page starts, finishes or fails
 * (the fragment then shows its loading text or its empty view with a refresh button) and passes
 * the page title to the ITitleChangeCallBack, if any.
 */
public class BaseWebViewClient extends WebViewClient {

    protected final WeakReference<Activity> activityRef;

    private final ITitleChangeCallBack titleChangeCallBack;

    public BaseWebViewClient(Activity activity, ITitleChangeCallBack callBack) {
        activityRef = new WeakReference<Activity>(activity);
        titleChangeCallBack = callBack;
    }

    private static BaseWebViewFragment fragmentOf(WebView view) {
        return view instanceof NetDiskWebView ? ((NetDiskWebView) view).getWebViewFragment() : null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BaseWebViewFragment fragment = fragmentOf(view);
        if (fragment != null) {
            fragment.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BaseWebViewFragment fragment = fragmentOf(view);
        if (fragment != null) {
            fragment.onPageFinished();
        }
        if (titleChangeCallBack != null) {
            titleChangeCallBack.onTitleChange(url, view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        BaseWebViewFragment fragment = fragmentOf(view);
        if (fragment != null) {
            fragment.setError(true);
        }
    }

    /**
     * A page with a bad certificate is not loaded (WebViewClient's default, cancel).
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
