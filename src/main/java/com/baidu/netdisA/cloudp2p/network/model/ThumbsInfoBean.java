/*
 * Holds three thumbnail URLs and an icon URL from JSON, and parcels them as four strings in field
 * order. ShareFileInfoBean nests it and asks it for a small or a large thumbnail URL.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ThumbsInfoBean implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "ThumbsInfoBean";
    
    public static final Parcelable.Creator<ThumbsInfoBean> CREATOR = new ThumbsInfoBeanCreator();
    
    @SerializedName("url1")
    public String mUrl1;
    
    @SerializedName("url2")
    public String mUrl2;
    
    @SerializedName("url3")
    public String mUrl3;
    
    @SerializedName("icon")
    public String mIcon;
   
    
    public ThumbsInfoBean(Parcel in)
    {
        mUrl1 = in.readString();
        mUrl2 = in.readString();
        mUrl3 = in.readString();
        mIcon = in.readString();
    }
    
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getSmallThumbnailUrl() {
        // Prefers url1, then url2, and falls back to url3 even if url3 is empty. For example, an
        // empty url1 with url2 set returns url2.
        return !TextUtils.isEmpty(mUrl1) ? mUrl1 : (!TextUtils.isEmpty(mUrl2) ? mUrl2 : mUrl3);
    }

    public String getThumbnailUrl() {
        // Reverse preference: url3 first, then url2, otherwise url1, whatever its value.
        return !TextUtils.isEmpty(mUrl3) ? mUrl3 : (!TextUtils.isEmpty(mUrl2) ? mUrl2 : mUrl1);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mUrl1);
        dest.writeString(mUrl2);
        dest.writeString(mUrl3);
        dest.writeString(mIcon);
    }

}
