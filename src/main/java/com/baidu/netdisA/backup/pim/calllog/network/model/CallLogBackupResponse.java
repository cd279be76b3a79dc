/*
 * Server reply to a call-log upload, mapped by Gson from the JSON fields update_cnt and exist_cnt.
 * It is also Parcelable, so it can be passed between components. addBean folds several batch
 * replies into one running total.
 */
package com.baidu.netdisA.backup.pim.calllog.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * CallLogBackupResponse
 * 
 */
public class CallLogBackupResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "CallLogBackupResponse";

    @SerializedName("update_cnt")
    public int mUpdateCount;

    @SerializedName("exist_cnt")
    public int mExistCount;

    public CallLogBackupResponse() {
    }

    /**
     * Reads errno, the update count and the exist count in the same order writeToParcel writes
     * them. Changing one order without the other swaps the values.
     */
    public CallLogBackupResponse(Parcel source) {
        errno = source.readInt();
        mUpdateCount = source.readInt();
        mExistCount = source.readInt();
    }

    /**
     * Counts are summed but errno is overwritten by the latest reply. For example, merging A
     * (errno 0, update 5) and then B (errno 2, update 3) leaves errno 2 and update 8.
     */
    public void addBean(CallLogBackupResponse responseBean) {
        errno = responseBean.errno;
        mUpdateCount += responseBean.mUpdateCount;
        mExistCount += responseBean.mExistCount;
    }

    public static final Parcelable.Creator<CallLogBackupResponse> CREATOR = new  Parcelable.Creator<CallLogBackupResponse>() {

        public CallLogBackupResponse createFromParcel(Parcel source) {
            return new CallLogBackupResponse(source);
        }

        public CallLogBackupResponse[] newArray(int size) {
            return new CallLogBackupResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CallLogBackupResponse [errno=" + errno + ", mUpdateCount=" + mUpdateCount
                + ", mExistCount=" + mExistCount + "]";
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(mUpdateCount);
        dest.writeInt(mExistCount);
    }
}
