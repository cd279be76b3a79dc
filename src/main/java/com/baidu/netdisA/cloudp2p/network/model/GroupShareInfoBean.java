/*
 * Holds one shared-file message from a group: message id, sender name and id, and the files
 * shared. Gson fills it from the JSON keys in the annotations. It can also travel as a Parcel, and
 * the Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 群分享实体
 *
 */
public class GroupShareInfoBean implements Parcelable {
    private static final String TAG = GroupShareInfoBean.class.getSimpleName();

    // 消息id
    @SerializedName("msg_id")
    public long mMsgId;

    // 用户名
    @SerializedName("uname")
    public String mUName;

    // 用户ID
    @SerializedName("uk")
    public long mUK;

    // 分享文件列表
    @SerializedName("file_list")
    public ArrayList<ShareFileInfoBean> mShareFiles;

    public GroupShareInfoBean(Parcel in) {
        mMsgId = in.readLong();
        mUName = in.readString();
        mUK = in.readLong();

        // The ShareFileInfoBean class loader lets readArrayList rebuild each element. A list
        // written as null reads back as null.
        mShareFiles = in.readArrayList(ShareFileInfoBean.class.getClassLoader());

    }

    public static final Parcelable.Creator<GroupShareInfoBean> CREATOR = new GroupShareInfoBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMsgId);
        dest.writeString(mUName);
        dest.writeLong(mUK);

        dest.writeList(mShareFiles);
    }

}
