/*
 * Progress reply for a batch transfer task: total, success, failed and in-process counts plus
 * detailed results under "android_records". When parcelled it carries the inherited errno but not
 * mRequestId.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchTransferTaskResponse extends CloudP2PResponse
        implements Parcelable {
    private static final String TAG = "BatchTransferTaskResponse";

    @SerializedName("total")
    public int mTotal;

    @SerializedName("success")
    public int mSuccess;

    @SerializedName("failed")
    public int mFailed;

    @SerializedName("process")
    public int mProcess;

    @SerializedName("android_records")
    public BatchTransferResultBean mResultBean;

    public static final Parcelable.Creator<BatchTransferTaskResponse> CREATOR =
            new BatchTransferTaskResponseCreator();

    public BatchTransferTaskResponse() {
    }

    /**
     * Reads errno first, then success, failed, process, total and the nested result, matching
     * writeToParcel. The nested bean is found through BatchTransferResultBean's class loader.
     */
    public BatchTransferTaskResponse(Parcel parcel) {
        errno = parcel.readInt();
        mSuccess = parcel.readInt();
        mFailed = parcel.readInt();
        mProcess = parcel.readInt();
        mTotal = parcel.readInt();
        mResultBean = parcel.readParcelable(BatchTransferResultBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(errno);
        parcel.writeInt(mSuccess);
        parcel.writeInt(mFailed);
        parcel.writeInt(mProcess);
        parcel.writeInt(mTotal);
        // writeParcelable stores the bean's class name ahead of its content, which readParcelable
        // needs in order to rebuild it.
        parcel.writeParcelable(mResultBean, 0);
    }
}
