/*
 * Describes one tag that failed to move, with its id, name and error code from the JSON keys
 * tag_id, name and errno. writeToParcel and the Parcel constructor both use the order id, name,
 * code, so the two must change together.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagMoveFailInfoBean implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "TagMoveFailInfoBean";
    
    public static final Parcelable.Creator<TagMoveFailInfoBean> CREATOR = new TagMoveFailInfoBeanCreator();
    
    @SerializedName("tag_id")
    public long mTagId;
    
    @SerializedName("name")
    public String mTagName;
    
    @SerializedName("errno")
    public int mErrCode;
    

    
    public TagMoveFailInfoBean()
    {
    }
    
    public TagMoveFailInfoBean(Parcel in)
    {
        mTagId = in.readLong();
        mTagName = in.readString();
        mErrCode = in.readInt();
    }
    
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mTagId);
        dest.writeString(mTagName);
        dest.writeInt(mErrCode);
    }

}
