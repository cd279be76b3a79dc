/*
 * Per-tag progress of a batch transfer: root tag id, message type, status, and total, success,
 * failed and process counts. Gson fills it, and it can travel in a Parcel.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchTransferTagBean implements Parcelable {
    private static final String TAG = "BatchTransferTagBean";

    @SerializedName("root_tag_id")
    public long mTagId;

    @SerializedName("msg_type")
    public int mMsgType;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("total")
    public int mTotal;

    @SerializedName("success")
    public int mSuccess;

    @SerializedName("failed")
    public int mFailed;

    @SerializedName("process")
    public int mProcess;

    public static final Parcelable.Creator<BatchTransferTagBean> CREATOR =
            new BatchTransferTagBeanCreator();

    /**
     * The parcel order is id, status, type, success, failed, process, total, which differs from
     * the order the fields are declared in. The constructor and writeToParcel must keep the same
     * sequence, or values land in the wrong fields.
     */
    public BatchTransferTagBean(Parcel parcel) {
        mTagId = parcel.readLong();
        mStatus = parcel.readInt();
        mMsgType = parcel.readInt();
        mSuccess = parcel.readInt();
        mFailed = parcel.readInt();
        mProcess = parcel.readInt();
        mTotal = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mTagId);
        parcel.writeInt(mStatus);
        parcel.writeInt(mMsgType);
        parcel.writeInt(mSuccess);
        parcel.writeInt(mFailed);
        parcel.writeInt(mProcess);
        parcel.writeInt(mTotal);
    }
}
