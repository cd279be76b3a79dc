/*
 * Gson model for a page of share records, split into two GroupRecvMsgBean lists, mIsSendList and
 * mSendMeList. It also holds the has_more flag as an int and the paging cursor as a string. It is
 * Parcelable, so the whole page can move between Android components in one object.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DiffShareRecordsBean implements Parcelable{

    private static final String TAG = "DiffShareRecordsBean";

    @SerializedName("cursor")
    public String mCursor;
    @SerializedName("has_more")
    public int mHasMore;
    @SerializedName("isend_list")
    public ArrayList<GroupRecvMsgBean> mIsSendList;
    @SerializedName("sendme_list")
    public ArrayList<GroupRecvMsgBean> mSendMeList;
    
    /**
     * Must read lists, has_more and cursor in the same order writeToParcel writes them. Both lists
     * use the GroupRecvMsgBean class loader.
     */
    public DiffShareRecordsBean(Parcel in) {
        mIsSendList = in.readArrayList(GroupRecvMsgBean.class.getClassLoader());
        mSendMeList = in.readArrayList(GroupRecvMsgBean.class.getClassLoader());
        mHasMore = in.readInt();
        mCursor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class, which is why the reading
        // constructor passes GroupRecvMsgBean's class loader to resolve them. A null list is
        // written as a marker and comes back as null.
        dest.writeList(mIsSendList);
        dest.writeList(mSendMeList);
        dest.writeInt(mHasMore);
        dest.writeString(mCursor);
    }
    
    public static final Parcelable.Creator<DiffShareRecordsBean> CREATOR = new DiffShareRecordsBeanCreator();
}
