package com.baidu.pim.smsmms.net.impl;

/**
 * Result of one request: the HTTP status, the error code and message (from the server's JSON or
 * from the transport, 0 when none) and the parsed data.
 */
public class NetTaskResponse {

    private int mHttpCode;

    private String mReasonPhrase;

    private int mErrorCode;

    private String mErrorMsg;

    private Object mData;

    public NetTaskResponse() {
    }

    public NetTaskResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int httpCode) {
        mHttpCode = httpCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public void setReasonPhrase(String reasonPhrase) {
        mReasonPhrase = reasonPhrase;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
