package com.baidu.pim;

/**
 * This phone's messages: how many the cloud keeps for it (-1 when that could not be read) and how
 * many are on the phone.
 */
public class PimThisPhoneMessageCountBean {

    private int mCloudCount;

    private int mLocalCount;

    public PimThisPhoneMessageCountBean(int cloudCount, int localCount) {
        mCloudCount = cloudCount;
        mLocalCount = localCount;
    }

    public int getCloudCount() {
        return mCloudCount;
    }

    public int getLocalCount() {
        return mLocalCount;
    }
}
