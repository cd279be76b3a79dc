/*
 * Adds a parent id and a parent path to GroupMsgBean, and parcels them after the superclass data.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagGroupShareInfoBean extends GroupMsgBean {

    private static final String TAG = "TagGroupShareInfoBean";

    public static final Parcelable.Creator<TagGroupShareInfoBean> CREATOR = new TagGroupShareInfoBeanCreator();

    @SerializedName("parent_id")
    public long mParentId;

    @SerializedName("parent_path")
    public String mParentPath;

    public TagGroupShareInfoBean(Parcel in) {
        // super(in) must read the base fields first. Only then are the two extra values read from
        // the place where writeToParcel appended them.
        super(in);
        mParentId = in.readLong();
        mParentPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mParentId);
        dest.writeString(mParentPath);
    }

}
