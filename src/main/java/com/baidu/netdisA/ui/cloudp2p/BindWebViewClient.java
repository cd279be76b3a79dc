/*
 * WebView client for a binding page that handles every navigation itself. When the target starts
 * with the fixed completion address, it returns success to the hosting activity and closes it; any
 * other URL is loaded in the same view.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.baidu.netdisA.ui.webview.BaseWebViewClient;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisA.ui.webview.NetDiskWebView;

final class BindWebViewClient extends BaseWebViewClient {
    BindWebViewClient(@NonNull Activity activity, @Nullable ITitleChangeCallBack callBack) {
        super(activity, callBack);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseWebViewFragment fragment = ((NetDiskWebView) view).getWebViewFragment();
        // If the view has no fragment, or its activity is gone or finishing, the navigation is
        // swallowed without loading anything.
        if (fragment == null)
            return true;

        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing())
            return true;

        // The match is a prefix test, so any path under the completion host counts as a successful
        // bind.
        if (url.startsWith("http://www.portal.example")) {
            // 绑定完成，返回结果并关闭当前页面
            Intent data = new Intent();
            data.putExtra("extra_bind_success", true);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
