/*
 * Holds one message record passed between two users, filled by Gson from the JSON keys in the
 * SerializedName annotations and moved between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form a pair that reads and writes the twelve fields in one fixed
 * order, mixing longs, strings and ints and ending with the nested file list. A field that is
 * added or moved must change in both methods the same way, or every later value is read from the
 * wrong position.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PeopleCategoryInfoBean implements Parcelable {

    private static final String TAG = PeopleCategoryInfoBean.class
            .getSimpleName();
    
    @SerializedName("from_uk")
    public long mFromUK;
    
    @SerializedName("from_uname")
    public String mFromUName;
    
    @SerializedName("from_avatar_url")
    public String mFromAvatarUrl;
    
    @SerializedName("msg_id")
    public long mMsgId;
    
    @SerializedName("status")
    public int mMsgStatus;
    
    @SerializedName("type")
    public int mMsgType;
    
    @SerializedName("msg")
    public String mMsg;
    
    @SerializedName("to_uk")
    public long mToUK;
    
    @SerializedName("to_uname")
    public String mToUName;
    
    @SerializedName("to_avatar_url")
    public String mToAvatarUrl;
    
    @SerializedName("ctime")
    public long mCTime;
    
    @SerializedName("filelist")
    public CategoryShareFileListBean mFileList;

    // Parcelable CREATOR
    public static final Parcelable.Creator<PeopleCategoryInfoBean> CREATOR = new PeopleCategoryInfoBeanCreator();

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; a
     * string that was null when written comes back as null.
     */
    public PeopleCategoryInfoBean(Parcel source) {
        mFromUK = source.readLong();
        mFromUName = source.readString();
        mFromAvatarUrl = source.readString();
        mMsgId = source.readLong();
        mMsgStatus = source.readInt();
        mMsgType = source.readInt();
        mMsg = source.readString();
        mToUK = source.readLong();
        mToUName = source.readString();
        mToAvatarUrl = source.readString();
        mCTime = source.readLong();
        // The nested bean is restored through its own class loader so the Parcel can create
        // CategoryShareFileListBean by name; a null list written earlier reads back as null.
        mFileList = source.readParcelable(CategoryShareFileListBean.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFromUK);
        dest.writeString(mFromUName);
        dest.writeString(mFromAvatarUrl);
        dest.writeLong(mMsgId);
        dest.writeInt(mMsgStatus);
        dest.writeInt(mMsgType);
        dest.writeString(mMsg);
        dest.writeLong(mToUK);
        dest.writeString(mToUName);
        dest.writeString(mToAvatarUrl);
        dest.writeLong(mCTime);
        // The nested list is written with flags 0, not with the flags passed into this method.
        dest.writeParcelable(mFileList, 0);
    }

}
