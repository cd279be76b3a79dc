package com.baidu.netdisA.transfer.transmitter;

/**
 * 重置线程，重置断点
 */
class ResetRunnable implements Runnable {

    final TransmitTask task;

    ResetRunnable(TransmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Zeroing both range points before resuming restarts the transfer from offset zero.
        task.rangeStartPoint = 0;
        task.rangeEndPoint = 0;
        task.resume();
        task.transmit(null);
    }
}
