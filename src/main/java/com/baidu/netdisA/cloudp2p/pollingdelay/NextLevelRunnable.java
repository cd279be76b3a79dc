package com.baidu.netdisA.cloudp2p.pollingdelay;

/**
 * 进入下一个轮询等级
 */
class NextLevelRunnable implements Runnable {
    final CloudP2PMsgPolllingDelayHelper helper;

    NextLevelRunnable(CloudP2PMsgPolllingDelayHelper helper) {
        this.helper = helper;
    }


    @Override
    public void run() {
        // advanceLevel blocks until that level stops polling, so it runs on its own thread.
        CloudP2PMsgPolllingDelayHelper.pollingController.advanceLevel();
    }
}
