package com.baidu.pim.smsmms;

/**
 * Stops a message task with an error code (39303 for a cancel) and its message.
 */
public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    private final String mErrorMessage;

    public MessageException(int errorCode, String errorMessage) {
        super(errorCode + ":" + errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
