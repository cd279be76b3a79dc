package com.baidu.netdisA.p2pshare.transmit.download;

class SchedulerRunnable implements Runnable {
    final TransmitScheduler scheduler;

    SchedulerRunnable(TransmitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // currentTask is read when this runs, so it may start a newer task than the one present
        // when the runnable was posted.
        if (this.scheduler.currentTask != null) {
            this.scheduler.currentTask.download();
        }
    }
}
