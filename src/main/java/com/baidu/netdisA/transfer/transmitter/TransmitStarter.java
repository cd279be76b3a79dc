/*
 * Runs a smooth-video download at background thread priority, first zeroing its byte, retry and
 * time counters.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.os.Process;

class TransmitStarter implements Runnable {
    final SmoothVideoTransmitter transmitter;

    TransmitStarter(SmoothVideoTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        // The priority is lowered before the transfer starts, so the whole transfer runs at
        // background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        transmitter.downloadedBytes = 0;
        transmitter.smoothRetryCount = 0;
        transmitter.elapsedTime = 0;
        transmitter.resume();
        transmitter.transmit(null);
    }
}
