/*
 * Parcelable.Creator for GetUserInfoResponse: it passes the Parcel to the response constructor and
 * builds arrays of the requested size, filled with null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetUserInfoResponseCreator implements Parcelable.Creator<GetUserInfoResponse> {
    public GetUserInfoResponse createFromParcel(final Parcel in) {
        return new GetUserInfoResponse(in);
    }

    public GetUserInfoResponse[] newArray(final int size) {
        return new GetUserInfoResponse[size];
    }
}
