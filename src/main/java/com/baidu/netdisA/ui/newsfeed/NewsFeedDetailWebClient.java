/*
 * Counts an article as shown only when a load finishes without error, using three flags shared
 * between callbacks. isFromChannel marks the first successful load, isNavigated marks a link that
 * shouldOverrideUrlLoading let this WebView load, and hasError marks a load that reported an
 * error. onPageFinished reads and clears them, so each flag must be set before the matching finish
 * arrives.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.DomainConfig;
import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Web client of the news detail page. Blocks logout links and records load statistics.
 */
final class NewsFeedDetailWebClient extends ExternalLinkWebViewClient {

    @Nullable
    private final String channelId;

    private long pageStartTime;

    // 进入详情页的打开方式:
    //      true - 默认从频道页进入；
    //      false - 从其它页进入
    private boolean isFromChannel = true;
    private boolean isNavigated = false;
    private boolean hasError;

    NewsFeedDetailWebClient(@NonNull Activity activity, @NonNull ITitleChangeCallBack listener,
                                   @Nullable String channelId) {
        super(activity, listener);
        this.channelId = channelId;
    }

    private void logLoadTime() {
        long duration = System.currentTimeMillis() - pageStartTime;
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_detail_load_time", true,
                channelId, String.valueOf(duration));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // 出错的加载不计入展示统计
        if (hasError) {
            hasError = false;
            isNavigated = false;
        } else if (isFromChannel || isNavigated) {
            // The first successful load logs news_detail_show_from_channel, while later
            // navigations log only news_detail_show, and both log the load time. A finish that is
            // neither the first nor after an allowed link logs nothing.
            if (isFromChannel) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "news_detail_show_from_channel", channelId);
                isFromChannel = false;
            } else {
                isNavigated = false;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "news_detail_show", channelId);
            logLoadTime();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Marks the load so that the coming onPageFinished skips the show statistics.
        hasError = true;
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_detail_error", true, channelId,
                String.valueOf(errorCode), failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        hasError = true;
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_detail_ssl_error", true, channelId,
                webView.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
        boolean result = true;
        // A url containing all three substrings, anywhere and in any order, is blocked with a
        // toast and leaves isNavigated unchanged.
        if (url.contains("baidu.com") && url.contains("pass") &&
                url.contains("logout")) {
            ToastHelper.showLongToast(R.string.toast_not_support_logout);
        } else {
            DomainConfig configPermission = new DomainConfig(
                    ServerConfigKey.getKey(ServerConfigKey.ConfigType.LAUNCH_APP_PERMISSION));
            // When the config disables launching, super is never consulted and the link loads in
            // this WebView; otherwise super decides whether to take it over.
            boolean needLaunch = configPermission.enabledInNewsFeed &&
                    super.shouldOverrideUrlLoading(view, url);
            result = needLaunch;
            // For example, needLaunch false returns false and sets isNavigated, so the next
            // successful finish is counted as a navigation.
            isNavigated = !needLaunch;
        }
        return result;
    }
}
