package com.baidu.netdisA.cloudp2p.pollingdelay;

/**
 * 恢复轮询
 */
class ResumePollingRunnable implements Runnable {
    final CloudP2PMsgPolllingDelayHelper helper;

    ResumePollingRunnable(CloudP2PMsgPolllingDelayHelper helper) {
        this.helper = helper;
    }


    @Override
    public void run() {
        // resume blocks for as long as the next level keeps polling.
        CloudP2PMsgPolllingDelayHelper.pollingController.resume();
    }
}
