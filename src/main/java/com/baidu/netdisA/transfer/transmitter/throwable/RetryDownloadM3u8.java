package com.baidu.netdisA.transfer.transmitter.throwable;

/**
 * The m3u8 playlist of a smooth video is missing, incomplete or still being transcoded: it is
 * fetched again after a wait.
 */
public class RetryDownloadM3u8 extends Exception {

    private static final long serialVersionUID = 1L;

    public RetryDownloadM3u8(String message) {
        super(message);
    }
}
