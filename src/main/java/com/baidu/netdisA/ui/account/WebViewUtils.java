/*
 * Attaches a thin progress bar to a SapiWebView; attachProgressBar simply calls
 * installProgressBar.
 */
package com.baidu.netdisA.ui.account;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;

/**
 * 账户登陆,注册功能中,使用wenview
 *
 */
public class WebViewUtils {
    public static void attachProgressBar(Context context, SapiWebView sapiWebView) {
        installProgressBar(context, sapiWebView);
    }

    public static void installProgressBar(Context context, SapiWebView sapiWebView) {
        // Any exception while building or attaching the bar is swallowed, leaving the web view
        // without one.
        try {
            ProgressBar progressBar = new ProgressBar(context, null, 16842872);
            // The bar fills the width (-1 is MATCH_PARENT), is 2dp tall converted to pixels, and
            // sits at position 0,0.
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(-1, SapiUtils.dip2px(context, 2.0f), 0, 0);
            progressBar.setLayoutParams(param);
            sapiWebView.setProgressBar(progressBar);
        } catch (Exception e) {
        }
    }
}
