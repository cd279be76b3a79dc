/*
 * Drives one channel page's WebView. It times each load from onPageStarted to onPageFinished and
 * logs load and SSL errors tagged with the channel id. Link taps launch NewsFeedDetailActivity
 * instead of navigating the channel page. NewsFeedPagerAdapter creates one instance per channel.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.BaseWebViewClient;
import com.baidu.netdisA.ui.webview.NetDiskWebView;

final class NewsFeedChannelWebClient extends BaseWebViewClient {

    @Nullable
    private final String channelId;

    /**
     * Set on each onPageStarted; logLoadTime measures the elapsed time from it.
     */
    private long pageStartTime;

    NewsFeedChannelWebClient(@NonNull Activity activity, @Nullable String channelId) {
        super(activity, null);
        this.channelId = channelId;
    }

    /**
     * The log argument becomes the event's first parameter, followed by the elapsed milliseconds;
     * callers pass the channel id.
     */
    private void logLoadTime(String log) {
        long duration = System.currentTimeMillis() - pageStartTime;
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_channel_load_time", true, log,
                String.valueOf(duration));
    }

    private void logSingleFeedClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "news_single_feed_click", channelId);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Load time is logged for every finish, including loads that reported an error.
        logLoadTime(channelId);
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
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_channel_error", true, channelId,
                String.valueOf(errorCode), failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithParams(
                "news_feed_channel_ssl_error", true, channelId,
                webView.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
        // 返回true表示由应用程序处理url
        boolean handled = true;
        // Any scheme other than http or https is kept from loading, because handled stays true.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (view.getHitTestResult() == null) { // 无点击行为，交由 WebView 加载
                handled = false;
            } else {
                // 检测网络环境时，网络不可用(有提示)，直接拦截
                if (new NetworkStateChecker(view.getContext()).checkNetworkWithTips()) {
                    // The cast requires view to be a NetDiskWebView. With no fragment attached,
                    // the tap is swallowed and no click is logged.
                    BaseWebViewFragment fragment = ((NetDiskWebView)view).getWebViewFragment();
                    if (fragment == null) {
                        return handled;
                    }
                    // getStartIntent returns null only for an empty url, which cannot occur here
                    // because url starts with http.
                    fragment.startActivity(NewsFeedDetailActivity.getStartIntent(
                            fragment.getContext().getApplicationContext(), url, channelId));
                }
                // The click is logged whether or not the network check passed, and the channel
                // page itself never follows the tapped link.
                logSingleFeedClick();
            }
        }
        return handled;
    }
}
