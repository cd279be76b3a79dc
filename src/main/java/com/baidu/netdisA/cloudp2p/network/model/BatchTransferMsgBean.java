/*
 * Gson-mapped message entry of a batch transfer, holding a message id, type, path and status. It
 * is also parcelable, so it can be passed between components.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchTransferMsgBean implements Parcelable {
    private static final String TAG = "BatchTransferTaskBean";

    @SerializedName("msg_id")
    public long mMsgId;

    @SerializedName("msg_type")
    public int mMsgType;

    @SerializedName("path")
    public String mPath;

    @SerializedName("status")
    public int mStatus;

    /**
     * Android looks up this CREATOR to rebuild beans from a Parcel.
     */
    public static final Parcelable.Creator<BatchTransferMsgBean> CREATOR =
            new BatchTransferMsgBeanCreator();

    /**
     * Reads id, type, path, then status, the same order writeToParcel uses, so the two methods
     * must change together.
     */
    public BatchTransferMsgBean(Parcel parcel) {
        mMsgId = parcel.readLong();
        mMsgType = parcel.readInt();
        mPath = parcel.readString();
        mStatus = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mMsgId);
        parcel.writeInt(mMsgType);
        parcel.writeString(mPath);
        parcel.writeInt(mStatus);
    }
}
