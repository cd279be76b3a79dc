package com.baidu.pim;

/**
 * Number of messages kept in the cloud, or the error that kept it from being read.
 */
public class PimMessageCountBean {

    private int mErrorCode;

    private String mErrorMessage;

    private long mWebMsgCount;

    public PimMessageCountBean(int errorCode, String errorMessage, long webMsgCount) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mWebMsgCount = webMsgCount;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public long getWebMsgCount() {
        return mWebMsgCount;
    }
}
