/*
 * Holds follow and black flags for one uk, filled by Gson from follow_flag, black_flag and uk, and
 * sent across a Parcel as two ints followed by a long. The empty constructor leaves all three at
 * zero, and the Parcel constructor reads them back in the same int, int, long order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RelationInfoBean implements Parcelable {

    private static final String TAG = RelationInfoBean.class.getSimpleName();
    
    @SerializedName("follow_flag")
    public int mFollowFlag;

    @SerializedName("black_flag")
    public int mBlackFlag;
    
    @SerializedName("uk")
    public long mUK;

    public RelationInfoBean() {
        
    }
    
    // Parcelable CREATOR
    public static final Parcelable.Creator<RelationInfoBean> CREATOR = new RelationInfoBeanCreator();

    public RelationInfoBean(Parcel source) {
        mFollowFlag = source.readInt();
        mBlackFlag = source.readInt();
        mUK = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFollowFlag);
        dest.writeInt(mBlackFlag);
        dest.writeLong(mUK);
    }

}
