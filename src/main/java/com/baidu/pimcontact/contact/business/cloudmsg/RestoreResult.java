package com.baidu.pimcontact.contact.business.cloudmsg;

/**
 * Outcome of restoring the cloud's contacts to a snapshot. Error code -1 means it was done.
 */
public class RestoreResult {

    public int mErrorCode = -1;

    public String mErrorMsg;

    public RestoreResult() {
    }

    public RestoreResult(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }
}
