/*
 * Runs one transmit block on its own thread by handing it to the transmitter's transmit method.
 */
package com.baidu.netdisA.transfer.transmitter;

class TransmitterThread extends Thread {
    private final TransmitBlock task;
    final Transmitter transmitter;

    TransmitterThread(Transmitter transmitter, TransmitBlock task) {
        super();
        this.transmitter = transmitter;
        this.task = task;
    }

    @Override
    public void run() {
        transmitter.transmit(task);
    }
}
