/*
 * Restores GetGroupInfoResponse instances from a Parcel and supplies empty arrays of the requested
 * length.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetGroupInfoResponseCreator implements Parcelable.Creator<GetGroupInfoResponse> {
    @Override // android.os.Parcelable.Creator
    public GetGroupInfoResponse createFromParcel(Parcel in) {
        // The result is correct only if the response reads fields in write order.
        return new GetGroupInfoResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetGroupInfoResponse[] newArray(int size) {
        return new GetGroupInfoResponse[size];
    }
}
