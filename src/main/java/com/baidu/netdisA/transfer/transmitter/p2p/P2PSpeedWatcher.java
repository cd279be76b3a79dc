package com.baidu.netdisA.transfer.transmitter.p2p;

import com.baidu.library.P2P;

/**
 * Asks the P2P SDK once a second for the state of a running task; the SDK answers through the
 * task's onComplete callback (speed, bytes downloaded, finished). Ends when the task stops or the
 * watcher is interrupted.
 */
class P2PSpeedWatcher extends Thread {

    private static final long INTERVAL_MILLIS = 1000L;

    private final P2PDownloadTask task;

    P2PSpeedWatcher(P2PDownloadTask task) {
        super("P2PSpeedWatcher");
        this.task = task;
    }

    @Override
    public void run() {
        while (!isInterrupted() && !task.isStopped()) {
            P2P.getInstance().getTaskInfo(task.getFgid());
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
