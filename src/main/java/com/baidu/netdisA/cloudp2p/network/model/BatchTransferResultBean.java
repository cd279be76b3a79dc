/*
 * Groups the per-message and per-tag results of a batch transfer, mapped by Gson from "msg_info"
 * and "tag_info". It is also parcelable so it can be passed on.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchTransferResultBean implements Parcelable {
    private static final String TAG = "BatchTransferResultBean";

    @SerializedName("msg_info")
    public ArrayList<BatchTransferMsgBean> mMsgList;

    @SerializedName("tag_info")
    public ArrayList<BatchTransferTagBean> mTagList;

    public static final Parcelable.Creator<BatchTransferResultBean> CREATOR =
            new BatchTransferResultBeanCreator();

    /**
     * Reads the message list before the tag list, matching writeToParcel. Each list uses its
     * element class's loader to rebuild its entries.
     */
    public BatchTransferResultBean(Parcel parcel) {
        mMsgList = parcel.readArrayList(BatchTransferMsgBean.class.getClassLoader());
        mTagList = parcel.readArrayList(BatchTransferTagBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(mMsgList);
        parcel.writeList(mTagList);
    }
}
