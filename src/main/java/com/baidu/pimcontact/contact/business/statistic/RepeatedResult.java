package com.baidu.pimcontact.contact.business.statistic;

/**
 * Counts of contacts and groups on the phone and of those that repeat another, with the last
 * sync's task id and time when asked for.
 */
public class RepeatedResult {

    public int mErrorCode;

    public String mErrorMsg;

    public int mContactTotalCount;

    public int mContactRepeatedCount;

    public int mGroupTotalCount;

    public int mGroupRepeatedCount;

    public String mUid;

    public String mTaskId;

    public String time;

    public RepeatedResult() {
    }

    public RepeatedResult(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }
}
