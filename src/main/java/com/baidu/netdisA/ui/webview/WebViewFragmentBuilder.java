/*
 * Collects the clients, download listener, url loader and callback for a web view fragment. It
 * then creates the fragment and passes itself to init, which reads these values back through the
 * package-private getters. Setters return the builder so calls can be chained, and any part left
 * unset stays null.
 */
package com.baidu.netdisA.ui.webview;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public final class WebViewFragmentBuilder {
    private WebViewCallback callback;
    private DownloadListener downloadListener;
    private IUrlLoadable loadable;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;

    WebViewCallback getCallback() {
        return this.callback;
    }

    WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    WebChromeClient getWebChromeClient() {
        return this.webChromeClient;
    }

    DownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    public WebViewFragmentBuilder setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public WebViewFragmentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    public WebViewFragmentBuilder setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    public WebViewFragmentBuilder setLoadable(IUrlLoadable iUrlLoadable) {
        this.loadable = iUrlLoadable;
        return this;
    }

    public WebViewFragmentBuilder setCallback(WebViewCallback webViewCallback) {
        this.callback = webViewCallback;
        return this;
    }

    IUrlLoadable getLoadable() {
        return this.loadable;
    }

    /**
     * Each call creates a new fragment from the values set so far, so one builder can produce
     * several fragments. init receives the builder itself, not copies of its fields.
     */
    public BaseWebViewFragment build() {
        BaseWebViewFragment baseWebViewFragment = new BaseWebViewFragment();
        baseWebViewFragment.init(this);
        return baseWebViewFragment;
    }
}
