/*
 * Carries one share message between Gson parsing and Parcel transport: its ids, times, text, a
 * share flag and the nested ShareFileListBean. The Parcel constructor mirrors writeToParcel field
 * by field. Both handle mMTime before mCTime, so that order must stay the same on both sides.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareInfoListBean implements Parcelable {

    private static final String TAG = "ShareInfoListBean";
    
    public static final Parcelable.Creator<ShareInfoListBean> CREATOR = new ShareInfoListBeanCreator();
    
    @SerializedName("msg_id")
    public long mMsgId;
    
    @SerializedName("from_uk")
    public long mFromUK;
    
    @SerializedName("to_uk")
    public long mToUK;
    
    @SerializedName("ctime")
    public long mCTime;
    
    @SerializedName("mtime")
    public long mMTime;
    
    @SerializedName("msg")
    public String mMsg;
    
    @SerializedName("is_share")
    public int mIsShare;
    
    @SerializedName("filelist")
    public ShareFileListBean mFileList;

    public ShareInfoListBean(Parcel in)
    {
        mMsgId = in.readLong();
        mFromUK = in.readLong();
        mToUK = in.readLong();
        mMTime = in.readLong();
        mCTime = in.readLong();
        mMsg = in.readString();
        mIsShare = in.readInt();
        // The nested list bean is restored with its own class loader. writeToParcel writes it with
        // flags 0.
        mFileList = in.readParcelable(ShareFileListBean.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mMsgId);
        dest.writeLong(mFromUK);
        dest.writeLong(mToUK);
        dest.writeLong(mMTime);
        dest.writeLong(mCTime);
        dest.writeString(mMsg);
        dest.writeInt(mIsShare);
        dest.writeParcelable(mFileList, 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    
}
