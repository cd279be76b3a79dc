/*
 * Measures how long a news detail page stays open, from the last page start to the next refresh,
 * and logs it per channel.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.webview.WebViewCallbackAdapter;

/**
 * 统计详情页的停留时间
 */
final class DetailStayTimeCallback extends WebViewCallbackAdapter {

    private long pageStartTime;

    @Nullable
    private final String channelId;

    DetailStayTimeCallback(@Nullable String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void onPageStart() {
        // The timer restarts whenever a page starts loading, a refresh's reload included.
        markStart();
    }

    @Override
    public void onRefresh() {
        // Stay time is reported only on refresh, timed from the last onPageStart.
        reportStayTime();
    }

    private void markStart() {
        pageStartTime = System.currentTimeMillis();
    }

    private void reportStayTime() {
        // Nothing is logged when there is no channel id.
        if (!TextUtils.isEmpty(channelId)) {
            long now = System.currentTimeMillis();
            // Milliseconds are truncated to whole seconds, so 65,900 ms elapsed logs 65.
            int stayTime = (int)((now - pageStartTime) / 1000);
            new StringBuilder("Channel = ").append(channelId).append(", stayTime = ").append(stayTime);
            NetdiskStatisticsLogForMutilFields.getInstance().logDuration(
                    stayTime, "news_detail_time_length", channelId);
        }
    }
}
