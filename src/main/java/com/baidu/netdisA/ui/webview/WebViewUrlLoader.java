package com.baidu.netdisA.ui.webview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;

/**
 * Adds client params to the service's own pages, then shows either the empty view or the web view.
 */
public class WebViewUrlLoader implements IUrlLoadable {
    private final ICookiesSyncable syncable;

    public WebViewUrlLoader(@NonNull ICookiesSyncable iCookiesSyncable) {
        this.syncable = iCookiesSyncable;
    }

    /**
     * The host must be one of the service domains or a subdomain of one.
     */
    private String appendCommonParams(String str) {
        if (!TextUtils.isEmpty(str) && isServiceHost(str)) {
            String buildCommonParams = buildCommonParams();
            if (!TextUtils.isEmpty(buildCommonParams)) {
                String str2;
                int indexOf = str.indexOf("?");
                int indexOf2 = str.indexOf("#");
                // put the params at the start of the query, or before the fragment if there is no query
                if (indexOf > 0 && (indexOf2 < 0 || indexOf < indexOf2)) {
                    str2 = str.substring(0, indexOf + 1) + buildCommonParams + "&" + str.substring(indexOf + 1);
                } else if (indexOf2 > 0) {
                    str2 = str.substring(0, indexOf2) + "?" + buildCommonParams + str.substring(indexOf2);
                } else {
                    str2 = str + "?" + buildCommonParams;
                }
                return str2;
            }
        }
        return str;
    }

    private static boolean isServiceHost(String str) {
        String host = Uri.parse(str).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("pan.baidu.com") || host.endsWith(".pan.baidu.com")
                || host.equals("yun.baidu.com") || host.endsWith(".yun.baidu.com");
    }

    private void showContent(BaseWebViewFragment baseWebViewFragment, String str) {
        // A null or empty url shows the empty view, hides the web view and loads nothing.
        if (TextUtils.isEmpty(str)) {
            baseWebViewFragment.getEmptyView().setVisibility(0);
            baseWebViewFragment.getWebView().setVisibility(4);
            baseWebViewFragment.getTextLoading().setVisibility(8);
            return;
        }
        baseWebViewFragment.getEmptyView().setVisibility(8);
        baseWebViewFragment.getEmptyView().setRefreshVisibility(8);
        baseWebViewFragment.setError(false);
        baseWebViewFragment.getWebView().setVisibility(0);
        // Settings and cookies must be in place before loadUrl, or the first request goes out
        // without them.
        setupWebView(baseWebViewFragment, str);
        baseWebViewFragment.getWebView().loadUrl(str);
    }

    private void setupWebView(BaseWebViewFragment baseWebViewFragment, String str) {
        configureSettings(baseWebViewFragment, str);
        if (isBaiduHost(str)) {
            this.syncable.syncCookies(str);
        }
    }

    /**
     * Matches the bare domain or any subdomain. The dot in the suffix keeps hosts that merely end
     * in the same letters from matching. A url without a host never matches.
     */
    private static boolean isBaiduHost(String str) {
        String host = Uri.parse(str).getHost();
        if (host == null) {
            return false;
        }
        // A fixed locale keeps case folding independent of the device language.
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("baidu.com") || host.endsWith(".baidu.com");
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureSettings(BaseWebViewFragment baseWebViewFragment, String str) {
        WebSettings settings = baseWebViewFragment.getWebView().getSettings();
        // Only the bundled about page skips the wide viewport.
        if ("file:///android_asset/about.html".equals(str)) {
            settings.setUseWideViewPort(false);
        } else {
            settings.setUseWideViewPort(true);
        }
        // The service's pages get the same user agent as the app's own network requests.
        if (str.contains("pan.baidu.com") || str.contains("yun.baidu.com")) {
            settings.setUserAgentString(RequestCommonParams.getUserAgent());
        }
    }

    /**
     * Protected so subclasses can change the params. An empty result leaves the url unchanged.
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
    public void loadUrl2(@NonNull BaseWebViewFragment baseWebViewFragment, @Nullable String url) {
        // Empty urls skip param appending and go straight to the empty view.
        if (!TextUtils.isEmpty(url)) {
            url = appendCommonParams(url);
        }
        showContent(baseWebViewFragment, url);
    }
}
