/*
 * Represents one search hit with a uk, an avatar URL string, and follow and black flags, mapped by
 * Gson and carried through a Parcel. The Parcel format is long, string, int, int, and the reading
 * constructor must consume exactly that sequence.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchUserInfoBean implements Parcelable {

    private static final String TAG = SearchUserInfoBean.class
            .getSimpleName();
    
    @SerializedName("uk")
    public long mUK;
    
    /**
     * Gson matches the key exactly as spelled here, avatat_url; a reply that uses any other key
     * leaves this field null.
     */
    @SerializedName("avatat_url")
    public String mAvatatUrl;
    
    @SerializedName("follow_flag")
    public int mFollowFlag;
    
    @SerializedName("black_flag")
    public int mBlackFlag;

    public SearchUserInfoBean() {
        // empty
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<SearchUserInfoBean> CREATOR = new SearchUserInfoBeanCreator();

    public SearchUserInfoBean(Parcel source) {
        mUK = source.readLong();
        mAvatatUrl = source.readString();
        mFollowFlag = source.readInt();
        mBlackFlag = source.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUK);
        dest.writeString(mAvatatUrl);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mBlackFlag);
    }

}
