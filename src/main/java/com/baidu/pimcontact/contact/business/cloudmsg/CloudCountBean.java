package com.baidu.pimcontact.contact.business.cloudmsg;

/**
 * Number of contacts kept in the cloud, or the error (code above 0) that kept it from being read.
 */
public class CloudCountBean {

    private int mErrorCode;

    private String mErrorMsg;

    private int mCount;

    public CloudCountBean(int count) {
        mCount = count;
    }

    public CloudCountBean(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public int getmCount() {
        return mCount;
    }
}
