/*
 * Intercepts every URL loaded in a safe box web page. Two special URL prefixes report that the
 * safety password was changed or reset; each shows a toast and closes the hosting activity. Any
 * other URL is loaded back into the same view.
 */
package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.webview.BaseWebViewClient;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.NetDiskWebView;
import com.baidu.netdisA.util.ToastHelper;

final class SafeBoxWebViewClient extends BaseWebViewClient {
    SafeBoxWebViewClient(@NonNull Activity activity) {
        super(activity, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cast means this client must only be attached to NetDiskWebView instances.
        NetDiskWebView netDiskWebView = (NetDiskWebView) view;
        BaseWebViewFragment webViewFragment = netDiskWebView.getWebViewFragment();
        if (webViewFragment != null) {
            Activity activity = webViewFragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return true;
            }

            if (url.startsWith("safeboxmodifypassword:modifypwd")) {
                // 安全密码修改成功
                ToastHelper.showLongToast(R.string.safebox_password_changed);
                activity.finish();
            } else if (url.startsWith("safeboxforgetpassword:forgetpwd")) {
                // 忘记安全密码成功
                ToastHelper.showLongToast(R.string.safebox_password_reset_done);
                activity.finish();
            } else {
                view.loadUrl(url);
            }
        }
        // Always returns true; when the view has no fragment, the URL is neither loaded nor acted
        // on.
        return true;
    }
}
