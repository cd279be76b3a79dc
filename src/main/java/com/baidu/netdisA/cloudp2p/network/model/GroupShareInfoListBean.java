/*
 * Wraps a batch of group share messages from msg_count and msg_list. It parcels them as an int
 * count followed by the list of GroupShareInfoBean entries.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 群文件信息列表
 *
 */
public class GroupShareInfoListBean implements Parcelable {

    private static final String TAG = "GroupShareInfoList";

    // 消息数目
    @SerializedName("msg_count")
    public int mMsgCount;

    // 消息列表
    @SerializedName("msg_list")
    public ArrayList<GroupShareInfoBean> mMsgList;

    public GroupShareInfoListBean(Parcel in) {
        mMsgCount = in.readInt();
        // Reads the list that writeToParcel wrote after the count. The GroupShareInfoBean class
        // loader is needed so each element can be rebuilt from the parcel.
        mMsgList = in.readArrayList(GroupShareInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupShareInfoListBean> CREATOR = new GroupShareInfoListBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMsgCount);
        dest.writeList(mMsgList);
    }
}
