/*
 * Describes one tag that failed to delete: its id and an error code, which Gson fills from tag_id
 * and errno. It parcels as a long and then an int, and the Parcel constructor reads them back in
 * that order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagDeleteFailInfoBean implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "TagDeleteFailInfoBean";
    
    public static final Parcelable.Creator<TagDeleteFailInfoBean> CREATOR = new TagDeleteFailInfoBeanCreator();
    
    @SerializedName("tag_id")
    public long mTagId;
    
    @SerializedName("errno")
    public int mErrCode;
    

    
    public TagDeleteFailInfoBean()
    {
    }
    
    public TagDeleteFailInfoBean(Parcel in)
    {
        mTagId = in.readLong();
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
        dest.writeInt(mErrCode);
    }

}
