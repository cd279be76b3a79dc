package com.baidu.netdisA.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView; it knows the BaseWebViewFragment showing it, so a WebViewClient can reach
 * the fragment (and its activity) from the view it is handed.
 */
public class NetDiskWebView extends WebView {

    private BaseWebViewFragment mFragment;

    public NetDiskWebView(Context context) {
        super(context);
    }

    public NetDiskWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setWebViewFragment(BaseWebViewFragment fragment) {
        mFragment = fragment;
    }

    /**
     * The fragment showing this view, or null once it was destroyed.
     */
    public BaseWebViewFragment getWebViewFragment() {
        return mFragment;
    }
}
