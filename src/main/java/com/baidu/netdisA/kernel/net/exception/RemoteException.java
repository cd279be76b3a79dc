package com.baidu.netdisA.kernel.net.exception;

/**
 * A reply of the server that reports a failure: the server's error code, its message if any, and
 * the ban details when the reply carried a ban code (see ServiceHelper.newRemoteException).
 */
public class RemoteException extends Exception {

    private final int errorCode;

    private final RemoteExceptionInfo errorInfo;

    public RemoteException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public RemoteException(int errorCode, String message, RemoteExceptionInfo errorInfo) {
        super(message);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the ban details, or null when the reply was no ban.
     */
    public RemoteExceptionInfo getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "RemoteException [errorCode=" + errorCode + ", message=" + getMessage() + "]";
    }
}
