/*
 * Web view client for the call-log page that handles every navigation itself. Links with the tel:
 * scheme open the phone dialer with the number filled in, and any other URL loads in the same web
 * view. It returns true in every case, so the system never hands a link to an outside browser.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.baidu.netdisA.ui.webview.BaseWebViewClient;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisA.ui.webview.NetDiskWebView;

/**
 * 通话记录webview
 */
final class CallLogWebViewClient extends BaseWebViewClient{

    CallLogWebViewClient(@NonNull Activity activity,
                         @Nullable ITitleChangeCallBack callBackTitle) {
        super(activity, callBackTitle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cast assumes this client is attached only to the app's own web view type; any other
        // WebView throws ClassCastException here.
        NetDiskWebView webView = (NetDiskWebView) view;
        BaseWebViewFragment fragment = webView.getWebViewFragment();
        // Without a fragment or a live activity there is nowhere to start the dialer from, so the
        // URL is dropped but still reported as handled.
        if (fragment == null) {
            return true;
        }
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        boolean indexOfTel = url.startsWith("tel:");
        if (indexOfTel) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
