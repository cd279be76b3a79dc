/*
 * Maps a group category reply to an int timestamp and a nested GroupCategoryRecordsBean. It
 * parcels errno, timestamp and the bean, in that order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetGroupCategoryListResponse extends CloudP2PResponse implements Parcelable
{

    private static final String TAG = "GetCategoryListResponse";

    /**
     * Stored as an int, so the Parcel writes and reads it with writeInt and readInt rather than
     * the long methods.
     */
    @SerializedName("timestamp")
    public int mTimeStamp;

    @SerializedName("records")
    public GroupCategoryRecordsBean mRecords;

    public GetGroupCategoryListResponse() {
    }
    
    public GetGroupCategoryListResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readInt();
        // The bean is read back with GroupCategoryRecordsBean's class loader, after errno and
        // timestamp, in the same order writeToParcel uses.
        mRecords = in.readParcelable(GroupCategoryRecordsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetCategoryListResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(mTimeStamp);
        dest.writeParcelable(mRecords, 0);
    }

    public static final Parcelable.Creator<GetGroupCategoryListResponse> CREATOR = new GetGroupCategoryListResponseCreator();

}
