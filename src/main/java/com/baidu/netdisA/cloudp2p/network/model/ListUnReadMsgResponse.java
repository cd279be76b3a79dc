/*
 * Carries the unread messages of a group chat as GroupRecvMsgBean records next to the inherited
 * error code. It parcels them as errno followed by the record list.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取聊群的未读信息列表
 */
public class ListUnReadMsgResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = ListUnReadMsgResponse.class.getSimpleName();

    public long timestamp;

    // 未读消息记录
    @SerializedName("records")
    public ArrayList<GroupRecvMsgBean> mRecords;

    public ListUnReadMsgResponse() {
    }

    public ListUnReadMsgResponse(Parcel in) {
        errno = in.readInt();

        // The GroupRecvMsgBean class loader lets each element be rebuilt. A null list written by
        // writeToParcel reads back as null.
        mRecords = in.readArrayList(GroupRecvMsgBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ListUnReadMsgResponse> CREATOR = new ListUnReadMsgResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);

        dest.writeList(mRecords);

    }

    @Override
    public String toString() {
        return "ListUnReadMsgResponse [errno=" + errno + "]";
    }

}
