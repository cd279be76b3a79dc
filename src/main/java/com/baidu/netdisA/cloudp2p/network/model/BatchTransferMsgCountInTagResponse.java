/*
 * Gson-mapped response holding a running flag, a tag error flag and a list of per-tag counts. It
 * is also parcelable, so it can be handed between components.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchTransferMsgCountInTagResponse extends CloudP2PResponse
        implements Parcelable {
    private static final String TAG = "BatchTransferMsgCountInTagResponse";

    /**
     * 是否进行中
     */
    @SerializedName("is_running")
    public int mRunning;

    /**
     * 查询的tag是否报错
     */
    @SerializedName("tag_error")
    public int mTagError;

    @SerializedName("tag_info")
    public ArrayList<BatchTransferTagInfoBean> mTagInfoList;

    public static final Parcelable.Creator<BatchTransferMsgCountInTagResponse> CREATOR =
            new BatchTransferMsgCountInTagResponseCreator();

    public BatchTransferMsgCountInTagResponse() {
    }

    /**
     * Reads the running flag, the tag error flag, then the list. The list is read with the element
     * class's loader so that the typed entries written by writeList can be rebuilt as
     * BatchTransferTagInfoBean.
     */
    public BatchTransferMsgCountInTagResponse(Parcel parcel) {
        mRunning = parcel.readInt();
        mTagError = parcel.readInt();
        mTagInfoList = parcel.readArrayList(BatchTransferTagInfoBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields inherited from CloudP2PResponse, such as errno and mRequestId, are not written here
     * and are not restored by the parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mRunning);
        parcel.writeInt(mTagError);
        parcel.writeList(mTagInfoList);
    }
}
