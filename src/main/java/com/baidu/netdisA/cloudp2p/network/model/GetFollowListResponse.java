/*
 * Maps a page of followed users, the records key as UserInfoBean entries plus a has_more int. It
 * parcels errno, then the list, then has_more.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFollowListResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "GetFollowListResponse";

    @SerializedName("records")
    public ArrayList<UserInfoBean> mRecords;

    @SerializedName("has_more")
    public int mHasMore;

    public GetFollowListResponse() {

    }

    public GetFollowListResponse(Parcel in) {
        errno = in.readInt();
        // The list sits between errno and has_more, so readArrayList must consume all of it before
        // has_more can be read. UserInfoBean's class loader resolves each parcelled entry.
        mRecords = in.readArrayList(UserInfoBean.class.getClassLoader());
        mHasMore = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetFollowListResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mRecords);
        dest.writeInt(mHasMore);
    }

    public static final Parcelable.Creator<GetFollowListResponse> CREATOR = new GetFollowListResponseCreator();

}
