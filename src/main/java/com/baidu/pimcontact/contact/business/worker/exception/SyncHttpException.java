package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * A request failed: the HTTP status and the error the server or the transport gave.
 */
public class SyncHttpException extends ContactSyncException {

    private static final long serialVersionUID = 1L;

    public int httpCode;

    public int errorCode;

    public String errorMessage;

    public SyncHttpException() {
        super();
    }

    @Override
    public String getMessage() {
        return "http code:" + httpCode + " error code:" + errorCode + " error message:" + errorMessage;
    }
}
