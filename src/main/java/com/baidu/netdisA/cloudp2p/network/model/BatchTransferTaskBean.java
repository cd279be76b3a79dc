/*
 * Message-level task entry with an id, type, status and path, mapped by Gson and parcelable. Its
 * fields and parcel layout match BatchTransferMsgBean one for one.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchTransferTaskBean implements Parcelable {
    private static final String TAG = "BatchTransferTaskBean";

    @SerializedName("msg_id")
    public long mMsgId;

    @SerializedName("msg_type")
    public int mMsgType;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("path")
    public String mPath;

    public static final Parcelable.Creator<BatchTransferTaskBean> CREATOR =
            new BatchTransferTaskBeanCreator();

    /**
     * The path is read between type and status, mirroring writeToParcel rather than the order the
     * fields are declared in.
     */
    public BatchTransferTaskBean(Parcel parcel) {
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
