/*
 * Parcelable summary of a call-log backup run that is sent back through the result Bundle.
 * addResponse folds in each server response: errno is overwritten by the latest response, while
 * update and exist counts are added up. For example, responses with update counts 20 and 5 leave a
 * success count of 25. The Parcel constructor and writeToParcel must keep the same order: errno,
 * success, repeat, total, local.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.backup.pim.calllog.network.model.CallLogBackupResponse;

/**
 * 通话记录备份结果实体。
 */
public class CallLogBackupResultBean implements Parcelable {
    private static final String TAG = "CallLogBackupResultBean";

    private int mErrno;
    private int mSuccessCount;
    private int mRepeatCount;
    private int mTotalCount;
    private int mLocalCount;

    /**
     * A null response is ignored, leaving all counts unchanged.
     */
    public void addResponse(CallLogBackupResponse response) {
        if (response != null) {
            mErrno = response.errno;
            mSuccessCount += response.mUpdateCount;
            mRepeatCount += response.mExistCount;

            String.format("errno=%d, mUpdateCount=%d, mExistCount=%d", response.errno, response.mUpdateCount,
                    response.mExistCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling is delegated to CallLogBackupResultBeanCreator, which calls the Parcel
     * constructor.
     */
    public final static Creator<CallLogBackupResultBean> CREATOR = new CallLogBackupResultBeanCreator();

    public int getErrno() {
        return mErrno;
    }

    public int getLocalCount() {
        return mLocalCount;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    public int getSuccessCount() {
        return mSuccessCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public CallLogBackupResultBean() {
    }

    public CallLogBackupResultBean(Parcel in) {
        mErrno = in.readInt();
        mSuccessCount = in.readInt();
        mRepeatCount = in.readInt();
        mTotalCount = in.readInt();
        mLocalCount = in.readInt();
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }

    public void setLocalCount(int mLocalCount) {
        this.mLocalCount = mLocalCount;
    }

    public void setRepeatCount(int mRepeatCount) {
        this.mRepeatCount = mRepeatCount;
    }

    public void setSuccessCount(int mSuccessCount) {
        this.mSuccessCount = mSuccessCount;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrno);
        dest.writeInt(mSuccessCount);
        dest.writeInt(mRepeatCount);
        dest.writeInt(mTotalCount);
        dest.writeInt(mLocalCount);
    }
}
