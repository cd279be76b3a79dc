/*
 * Runs an upload on its own thread: it zeroes the byte and time counters, then resumes the
 * uploader and starts the transfer.
 */
package com.baidu.netdisA.transfer.transmitter;

class PcsUploadStarter implements Runnable {
    final PcsUploadTransmitter uploader;

    PcsUploadStarter(PcsUploadTransmitter uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.downloadedBytes = 0;
        uploader.elapsedTime = 0;
        uploader.resume();
        uploader.transmit(null);
    }
}
