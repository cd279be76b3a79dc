/*
 * Runnable whose only job is to have the shared StatisticsManager report, so reporting can be
 * scheduled as a task.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.netdisA.stats.StatisticsManager;

/**
 * 登陆注册页面的统计
 *
 */
class LogStatsRunnable implements Runnable {
    final LoginRegisterActivity activity;

    LogStatsRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        StatisticsManager.getInstance().report();
    }
}
