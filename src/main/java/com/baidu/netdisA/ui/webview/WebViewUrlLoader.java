/*
 * Loads a url into a web view fragment. For service hosts it first adds common client query
 * parameters. An empty url shows the empty view; otherwise the loader configures the web view,
 * syncs cookies through the given ICookiesSyncable for any host under the parent domain, and loads
 * the url. Settings are applied on every load, so wide-viewport mode follows the latest url.
 */
package com.baidu.netdisA.ui.webview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;

public class WebViewUrlLoader implements IUrlLoadable {
    private final ICookiesSyncable syncable;

    public WebViewUrlLoader(@NonNull ICookiesSyncable syncable) {
        this.syncable = syncable;
    }

    /**
     * The host must be one of the service domains or a subdomain of one.
     */
    private String appendCommonParams(String url) {
        if (!TextUtils.isEmpty(url) && isServiceHost(url)) {
            String commonParams = buildCommonParams();
            if (!TextUtils.isEmpty(commonParams)) {
                String withParams;
                int queryStart = url.indexOf("?");
                int fragmentStart = url.indexOf("#");
                // put the params at the start of the query, or before the fragment if there is no query
                if (queryStart > 0 && (fragmentStart < 0 || queryStart < fragmentStart)) {
                    // The '&' is added even when nothing follows '?', so "a?" becomes "a?P&".
                    withParams = url.substring(0, queryStart + 1) + commonParams + "&" + url.substring(queryStart + 1);
                } else if (fragmentStart > 0) {
                    withParams = url.substring(0, fragmentStart) + "?" + commonParams + url.substring(fragmentStart);
                } else {
                    withParams = url + "?" + commonParams;
                }
                return withParams;
            }
        }
        return url;
    }

    private static boolean isServiceHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // A fixed locale keeps the match independent of device language, and the leading dot in
        // endsWith accepts real subdomains but not hosts that merely end in the same letters.
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("pan.baidu.com") || host.endsWith(".pan.baidu.com")
                || host.equals("yun.baidu.com") || host.endsWith(".yun.baidu.com");
    }

    private void showContent(BaseWebViewFragment baseWebViewFragment, String url) {
        // Null or empty url shows the empty view and hides the web view without loading anything.
        if (TextUtils.isEmpty(url)) {
            baseWebViewFragment.getEmptyView().setVisibility(View.VISIBLE);
            baseWebViewFragment.getWebView().setVisibility(View.INVISIBLE);
            baseWebViewFragment.getTextLoading().setVisibility(View.GONE);
            return;
        }
        baseWebViewFragment.getEmptyView().setVisibility(View.GONE);
        baseWebViewFragment.getEmptyView().setRefreshVisibility(View.GONE);
        // Clears any error state left by a previous load before the new one starts.
        baseWebViewFragment.setError(false);
        baseWebViewFragment.getWebView().setVisibility(View.VISIBLE);
        // Settings and cookies must be in place before loadUrl, because the first request already
        // uses them.
        setupWebView(baseWebViewFragment, url);
        baseWebViewFragment.getWebView().loadUrl(url);
    }

    private void setupWebView(BaseWebViewFragment baseWebViewFragment, String url) {
        configureSettings(baseWebViewFragment, url);
        // Cookies go to any host under the parent domain, a wider set than the service hosts that
        // get common params.
        if (isBaiduHost(url)) {
            this.syncable.syncCookies(url);
        }
    }

    private static boolean isBaiduHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("baidu.com") || host.endsWith(".baidu.com");
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureSettings(BaseWebViewFragment baseWebViewFragment, String url) {
        WebSettings settings = baseWebViewFragment.getWebView().getSettings();
        // Settings persist between loads on the same web view, so every url other than the bundled
        // about page turns wide viewport back on.
        if ("file:///android_asset/about.html".equals(url)) {
            settings.setUseWideViewPort(false);
        } else {
            settings.setUseWideViewPort(true);
        }
        // Matches these names anywhere in the url string, not only in the host; other urls keep
        // whatever user agent was set before.
        if (url.contains("pan.baidu.com") || url.contains("yun.baidu.com")) {
            settings.setUserAgentString(RequestCommonParams.getUserAgent());
        }
    }

    /**
     * Builds the query string of client identity fields. It is protected so a subclass can change
     * it, and an empty result makes appendCommonParams return the url unchanged.
     */
    protected String buildCommonParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("devuid", AppBuildInfo.extraInfo);
        requestParams.add("clienttype", RequestCommonParams.getClientType());
        requestParams.add("channel", RequestCommonParams.getUserAgentParams());
        requestParams.add("version", AppBuildInfo.versionName);
        requestParams.add("logid", RequestCommonParams.getLogId());
        requestParams.add("vip", RequestCommonParams.getVip());
        return requestParams.toString();
    }

    @Override
    public void loadUrl(@NonNull BaseWebViewFragment baseWebViewFragment, @Nullable String url) {
        // Params are added only to a non-empty url; null or empty passes straight through to the
        // empty view.
        if (!TextUtils.isEmpty(url)) {
            url = appendCommonParams(url);
        }
        showContent(baseWebViewFragment, url);
    }
}
