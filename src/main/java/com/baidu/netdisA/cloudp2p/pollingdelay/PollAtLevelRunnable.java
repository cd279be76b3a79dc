package com.baidu.netdisA.cloudp2p.pollingdelay;

/**
 * 按指定等级开始轮询
 */
class PollAtLevelRunnable implements Runnable {
    final CloudP2PMsgPolllingDelayHelper helper;
    final int level;

    PollAtLevelRunnable(CloudP2PMsgPolllingDelayHelper helper, int level) {
        this.helper = helper;
        this.level = level;
    }

    @Override
    public void run() {
        // pollAtLevel blocks while that level keeps polling, so the caller's thread stays free.
        CloudP2PMsgPolllingDelayHelper.pollingController.pollAtLevel(level);
    }
}
