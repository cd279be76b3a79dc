package com.baidu.pimcontact.contact.business.cloudmsg;

/**
 * Numbers of contacts and groups on the phone, or the error (code above 0) that kept them from
 * being read.
 */
public class LocalCountBean {

    private int mErrorCode;

    private String mErrorMsg;

    private int mCount;

    private int mGroup;

    public LocalCountBean(int count, int group) {
        mCount = count;
        mGroup = group;
    }

    public LocalCountBean(int errorCode, String errorMsg) {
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

    public int getmGroup() {
        return mGroup;
    }
}
