/*
 * Parcelable.Creator for GetGroupShareListResponse: unparcelling is left entirely to the
 * response's Parcel constructor, and newArray only allocates size empty slots.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetGroupShareListResponseCreator implements Parcelable.Creator<GetGroupShareListResponse> {
    public GetGroupShareListResponse createFromParcel(final Parcel in) {
        return new GetGroupShareListResponse(in);
    }

    public GetGroupShareListResponse[] newArray(final int size) {
        return new GetGroupShareListResponse[size];
    }
}
