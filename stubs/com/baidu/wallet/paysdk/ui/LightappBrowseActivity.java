// Stand-in for the wallet SDK (com.baidu.wallet), which no registry serves: no wallet service here.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The wallet's browser page: shows the "jump_url" extra, or an empty page. */
public class LightappBrowseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("jump_url");
        webView.loadUrl(url != null ? url : "about:blank");
    }
}
