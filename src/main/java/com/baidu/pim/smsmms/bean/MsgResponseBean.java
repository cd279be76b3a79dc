package com.baidu.pim.smsmms.bean;

/**
 * The server's answer for one message: its local id (lmid), the id the cloud gave it (gmid) and an
 * error code, 0 when it was kept.
 */
public class MsgResponseBean {

    private int mErrorCode;

    private String mErrorMsg;

    private String mLmid;

    private String mGmid;

    public MsgResponseBean(int errorCode, String errorMsg, String lmid, String gmid) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
        mLmid = lmid;
        mGmid = gmid;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getLmid() {
        return mLmid;
    }

    public String getGmid() {
        return mGmid;
    }
}
