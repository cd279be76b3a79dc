package com.baidu.netdisA.transfer.transmitter.throwable;

/**
 * A transfer attempt failed in a way that may pass when tried again; the transmitter decides how
 * often (onRetry).
 */
public class Retry extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public Retry(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
