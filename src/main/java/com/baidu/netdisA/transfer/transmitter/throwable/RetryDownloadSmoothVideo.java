package com.baidu.netdisA.transfer.transmitter.throwable;

/**
 * A piece of a smooth video answered with an error: the piece is asked for again.
 */
public class RetryDownloadSmoothVideo extends Exception {

    private static final long serialVersionUID = 1L;

    public RetryDownloadSmoothVideo(String message) {
        super(message);
    }
}
