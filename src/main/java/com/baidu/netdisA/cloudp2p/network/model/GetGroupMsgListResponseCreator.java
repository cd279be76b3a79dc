/*
 * Rebuilds GetGroupMsgListResponse instances from a Parcel through their Parcel constructor, and
 * newArray gives Parcel a typed array of nulls of the requested size.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetGroupMsgListResponseCreator implements Parcelable.Creator<GetGroupMsgListResponse> {
    public GetGroupMsgListResponse createFromParcel(final Parcel in) {
        return new GetGroupMsgListResponse(in);
    }

    public GetGroupMsgListResponse[] newArray(final int size) {
        return new GetGroupMsgListResponse[size];
    }
}
