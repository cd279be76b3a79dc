/*
 * Builds intents that open a web page in this activity, and hosts that page in a web view
 * fragment. Every public getStartIntent overload ends in the private one, which returns null when
 * the network check fails or the URL is empty, so callers must handle null. The other overloads
 * add a from query parameter, a data URI with a message id, or a uk extra. initFragment passes the
 * intent extras to the fragment as its arguments.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.ui.webview.BaseDownloadListener;
import com.baidu.netdisA.ui.webview.BaseWebViewActivity;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;

public class RichMediaActivity extends BaseWebViewActivity {

    private static final String TAG = "RichMediaActivity";
    public static final int FROM_COUPON_NOTIFY_OVERDUE = 1;
    public static final int FROM_COUPON_DIALOG_OVERDUE = 2;

    public static Intent getStartIntent(Context context, String url) {
        return getStartIntent(context, url, 0);
    }

    private static Intent getStartIntent(Context context, String url, int requestCode){
        // The network check runs first, so with no network null is returned even for a valid URL.
        if (!new NetworkStateChecker(context).checkNetworkWithTips()) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putInt("com.baidu.netdisA.ui.webview.BaseWebViewActivity.FINISH_TO_OTHER_PAGE", requestCode);
        Intent intent = new Intent(context, RichMediaActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context, such as a
        // service or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(args);
        return intent;
    }

    public static Intent getStartIntent(Context context, String url, int from, int requestCode){
        if (!TextUtils.isEmpty(url)) {
            String fromStr = null;
            // Only the two coupon values add a parameter; any other from leaves the URL unchanged.
            // The separator depends on an existing '?': "page" becomes "page?from=couponremind",
            // and "page?a=1" becomes "page?a=1&from=couponremind".
            switch (from) {
                case FROM_COUPON_NOTIFY_OVERDUE:
                    fromStr = "from=couponremindpush";
                    break;
                case FROM_COUPON_DIALOG_OVERDUE:
                    fromStr = "from=couponremind";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fromStr)) {
                boolean hasPostFix = url.contains("?");
                url = url + (hasPostFix ? "&" : "?") + fromStr;
            }
        }
        return getStartIntent(context, url, requestCode);
    }

    public static final Intent getStartIntent(Context context, String url, int requestCode, Uri uri, long msgId) {
        Intent intent = getStartIntent(context, url, requestCode);
        if (intent == null) {
            return null;
        }
        intent.setData(uri);
        intent.putExtra("extra_msg_id", msgId);

        return intent;
    }


    public static final Intent getStartIntent(Context context, String url, long uk) {
        Intent intent = getStartIntent(context, url);
        if (intent == null) {
            return null;
        }

        intent.putExtra("extra_uk", uk);
        return intent;
    }

    @Override
    protected void initFragment() {
        // The fragment is assembled with an external-link client, a chrome client, a download
        // listener, and a URL loader built on a CookieSyncer for the application context.
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(new ExternalLinkWebViewClient(this, this))
                .setWebChromeClient(new WebViewClientFactory())
                .setDownloadListener(new BaseDownloadListener())
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();
        try {
            mFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            e.getMessage();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost that the addition may be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
