/*
 * Per-tag summary from a tag count query: root tag id, status, message count and child tag count.
 * Gson fills it, and it travels in a Parcel inside BatchTransferMsgCountInTagResponse.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BatchTransferTagInfoBean implements Parcelable {
    private static final String TAG = "BatchTransferTagInfoBean";

    @SerializedName("root_tag_id")
    public long mTagId;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("msg_num")
    public int mMsgNum;

    @SerializedName("child_tag_num")
    public int mChildTagNum;

    public static final Parcelable.Creator<BatchTransferTagInfoBean> CREATOR =
            new BatchTransferTagInfoBeanCreator();

    /**
     * Reads id, message count, child count, then status, which is the order writeToParcel uses
     * rather than the declaration order.
     */
    public BatchTransferTagInfoBean(Parcel parcel) {
        mTagId = parcel.readLong();
        mMsgNum = parcel.readInt();
        mChildTagNum = parcel.readInt();
        mStatus = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mTagId);
        parcel.writeInt(mMsgNum);
        parcel.writeInt(mChildTagNum);
        parcel.writeInt(mStatus);
    }
}
