package com.baidu.netdisA.p2pshare.transmit.download;

class SchedulerRunnable implements Runnable {
    final TransmitScheduler scheduler;

    SchedulerRunnable(TransmitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // currentTask is read once when this runs, so it may start a newer task than the one
        // present when the runnable was posted, but always the one it checked.
        TransmitTask task = this.scheduler.currentTask;
        if (task != null) {
            task.download();
        }
    }
}
