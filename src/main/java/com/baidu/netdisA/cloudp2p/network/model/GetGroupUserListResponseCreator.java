/*
 * Parcelable.Creator for GetGroupUserListResponse, which passes the incoming Parcel to the
 * response constructor and creates typed arrays whose elements all start as null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetGroupUserListResponseCreator implements Parcelable.Creator<GetGroupUserListResponse> {
    public GetGroupUserListResponse createFromParcel(final Parcel in) {
        return new GetGroupUserListResponse(in);
    }

    public GetGroupUserListResponse[] newArray(final int size) {
        return new GetGroupUserListResponse[size];
    }
}
