/*
 * Recreates GetFollowListResponse objects from Parcel data and allocates arrays of them for
 * Android's Parcelable handling.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetFollowListResponseCreator implements Parcelable.Creator<GetFollowListResponse> {
    @Override // android.os.Parcelable.Creator
    public GetFollowListResponse createFromParcel(Parcel in) {
        // Reading starts at the Parcel's current position, which moves past this response's data.
        return new GetFollowListResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetFollowListResponse[] newArray(int size) {
        return new GetFollowListResponse[size];
    }
}
