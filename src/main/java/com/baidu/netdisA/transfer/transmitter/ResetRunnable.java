package com.baidu.netdisA.transfer.transmitter;

/**
 * 重置线程，重置断点
 */
class ResetRunnable implements Runnable {

    final Transmitter task;

    ResetRunnable(Transmitter task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Zeroing the offset reached before resuming restarts the transfer from offset zero.
        task.offsetSize = 0;
        task.resume();
        task.transmit(null);
    }
}
