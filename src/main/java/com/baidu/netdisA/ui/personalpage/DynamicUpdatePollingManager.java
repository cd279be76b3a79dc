/*
 * Decides when to ask the server how many new dynamic-feed items exist, using one shared instance
 * driven by a Handler. resumePolling runs a check at once and schedules pollRunnable ten minutes
 * later; pausePolling cancels it. A check sends a request only when the user is logged in and
 * online, at least ten minutes have passed since the last request, the accumulated refresh count
 * is below 25 and a feed timestamp is stored. The reply goes to DynamicUpdatePollingReceiver,
 * which adds to that count.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Context;
import android.os.Handler;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;

/**
 * 动态流轮询刷新逻辑控制
 */
public class DynamicUpdatePollingManager {
    /**
     * 最小轮询间隔,10分钟
     */
    private static final int MINIMUM_POLLING_TIME = 600000;
    /**
     * 累计刷新数上限,达到后不再轮询
     */
    private static final int MAX_REFRESH_COUNT = 25;
    /**
     * The Handler is created when the class is initialised, so it is bound to the Looper of the
     * thread that first touches the class.
     */
    public static final DynamicUpdatePollingManager instance = new DynamicUpdatePollingManager(new Handler());
    Handler handler;
    /**
     * lastPollTime is 0 before the first check and negative after a check found no network;
     * lastPauseTime is 0 until the first pause.
     */
    private long lastPollTime, lastPauseTime;
    private boolean forceRefresh;
    private final Runnable pollRunnable = new DynamicUpdatePollingTask(this);

    private DynamicUpdatePollingManager(Handler handler) {
        this.handler = handler;
        lastPollTime = 0;
        forceRefresh = true;
    }

    final void pollDynamicFeed() {
        if (!AccountUtils.getInstance().isLogin()) {
            handler.removeCallbacks(pollRunnable);
            return;
        }
        Context context = NetDiskApplication.getAppContext();
        boolean isNetConnected = NetWorkUtils.isConnected(context);
        if (!isNetConnected) {
            // Storing the negated time makes the next online check see a huge duration. For
            // example, now 1,000,000 minus -900,000 gives 1,900,000 ms, so a request goes out at
            // once after reconnecting instead of after another ten minutes.
            lastPollTime = -1 * System.currentTimeMillis();
            return;
        }
        // The very first check only starts the clock: duration comes out 0, so no request is sent
        // until ten minutes later.
        if (lastPollTime == 0) {
            lastPollTime = System.currentTimeMillis();
        }
        long duration = System.currentTimeMillis() - lastPollTime;
        final int count = PersonalConfigStore.getInstance().getInt("REFRESH_COUNT", 0);
        if (duration > MINIMUM_POLLING_TIME && count < MAX_REFRESH_COUNT) {
            long lastTimeStamp = PersonalConfigStore.getInstance().getLong("latest_dynamic_feed_time", 0);
            // Without a stored feed timestamp there is nothing to compare against; lastPollTime is
            // left as it was, so the next check tries again.
            if (lastTimeStamp == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("开始轮询:").append(lastTimeStamp).append(forceRefresh ? ",使用强制更新" : "");
            PersonalPageService.getRefreshCount(context, new DynamicUpdatePollingReceiver(this, new Handler()), lastTimeStamp, forceRefresh);
            // The clock and the force flag are reset only when a request was actually sent.
            lastPollTime = System.currentTimeMillis();
            forceRefresh = false;
        }

    }

    public void resumePolling() {
        // A pause shorter than one second does not force a refresh; when there was no earlier
        // pause, lastPauseTime is 0 and the refresh is forced.
        if (System.currentTimeMillis() - lastPauseTime > 1000) {
            forceRefresh = true;
        }
        pollDynamicFeed();
        // Removing first keeps at most one pending pollRunnable, however often resume is called.
        handler.removeCallbacks(pollRunnable);
        if (AccountUtils.getInstance().isLogin()) {
            handler.postDelayed(pollRunnable, MINIMUM_POLLING_TIME);
        }
    }

    public void pausePolling() {
        lastPauseTime = System.currentTimeMillis();
        handler.removeCallbacks(pollRunnable);
    }


}
