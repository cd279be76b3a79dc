package com.baidu.netdisA.transfer.transmitter.throwable;

/**
 * Ends a transfer: paused, cancelled, out of retries or an error that retrying cannot mend.
 * errorCode is what the status callback reports.
 */
public class StopRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public StopRequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public StopRequestException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
