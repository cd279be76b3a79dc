package com.baidu.pim;

import com.baidu.pim.smsmms.bean.MsgResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts of one message task per table ("sms", "mms"): how many went through and which failed,
 * and the last error the server gave.
 */
public class PimMessageResultBean {

    private int mErrorCode;

    private String mErrorMsg;

    private int mSmsSucCount;

    private int mMmsSucCount;

    private List<MsgResponseBean> mSmsFailList = new ArrayList<MsgResponseBean>();

    private List<MsgResponseBean> mMmsFailList = new ArrayList<MsgResponseBean>();

    /** Failures counted without a bean for each (restore counts them only). */
    private int mSmsFailCount;

    private int mMmsFailCount;

    private boolean mReceivedSms;

    /**
     * Adds count to the table's successes and the beans to its failures. A null list adds no
     * failure; a restore reports failures by count with success count 0 through addErrorCount, so
     * a zero count with a null list counts as nothing.
     */
    public synchronized void addMsgCount(String tableName, int count, List<MsgResponseBean> failList) {
        boolean mms = "mms".equals(tableName);
        if (mms) {
            mMmsSucCount += count;
            if (failList != null) {
                mMmsFailList.addAll(failList);
            }
        } else {
            mSmsSucCount += count;
            if (failList != null) {
                mSmsFailList.addAll(failList);
            }
        }
    }

    /**
     * Counts failures that have no bean, as a restore does for each message it could not save.
     */
    public synchronized void addFailCount(String tableName, int count) {
        if ("mms".equals(tableName)) {
            mMmsFailCount += count;
        } else {
            mSmsFailCount += count;
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMsg;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public synchronized int getTotalSmsSucCount() {
        return mSmsSucCount;
    }

    public synchronized int getTotalSmsFailCount() {
        return mSmsFailList.size() + mSmsFailCount;
    }

    public synchronized int getTotalMmsSucCount() {
        return mMmsSucCount;
    }

    public synchronized int getTotalMmsFailCount() {
        return mMmsFailList.size() + mMmsFailCount;
    }

    public synchronized List<MsgResponseBean> getSmsFailList() {
        return new ArrayList<MsgResponseBean>(mSmsFailList);
    }

    /** Marks that new messages arrived while the restore ran. */
    public void setReceivedSmsTrue() {
        mReceivedSms = true;
    }

    public boolean isReceivedSms() {
        return mReceivedSms;
    }
}
