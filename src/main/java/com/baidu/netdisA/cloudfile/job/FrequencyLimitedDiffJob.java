/*
 * Throttles diff requests. Once diff_result records a completed diff, a new diff within the window
 * since last_diff_time is skipped and reported as success with code 1. Otherwise it builds a
 * DiffFetchJob with the same arguments and calls its doRun directly on the current thread, so the
 * fetch runs inside this job rather than being queued.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 这个类控制Diff接口调用频率
 */
class FrequencyLimitedDiffJob extends BaseJob {
    
    private final Context context;

    private final ResultReceiver receiver;

    private final String userId;

    private final String accessToken;

    public FrequencyLimitedDiffJob(Context context, ResultReceiver receiver, String userId,
            String accessToken) {
        super("DiffJob");
        this.context = context;
        this.receiver = receiver;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected void doRun() {
        // 防止频繁调用diff接口
        boolean hasFetchedAllDiff = PersonalConfigStore.getInstance().getBoolean(
                "diff_result");
        if (hasFetchedAllDiff) {
            long lastDiffTime = PersonalConfigStore.getInstance().getLong(
                    "last_diff_time");
            long CURRENT_TIME = System.currentTimeMillis();
            SystemLimitConfig mLimitConfig = SystemLimitConfig.getInstance();
            // The default window is 60000 ms, replaced by SystemLimitConfig.diffFrequency when
            // positive. Example: a diff 30000 ms ago with the default window is skipped. A stored
            // time of -1 never skips.
            long DIFF_FREQUENCY = 60000L;
            if (0 < mLimitConfig.diffFrequency) {
                DIFF_FREQUENCY = mLimitConfig.diffFrequency;
            }
            if (lastDiffTime != -1L
                    && CURRENT_TIME - lastDiffTime < DIFF_FREQUENCY) {
                if (null != receiver) {
                    receiver.send(1, Bundle.EMPTY);
                }
                return;
            }
        }
        // 具体执行diff操作的任务，内含"diff_result", true的意义
        DiffFetchJob job = new DiffFetchJob(context, receiver, userId, accessToken);
        job.doRun();
    }
}
