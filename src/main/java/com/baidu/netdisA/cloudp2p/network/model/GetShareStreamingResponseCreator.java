/*
 * Parcelable.Creator for GetShareStreamingResponse, where the response's Parcel constructor does
 * the actual reading and newArray only allocates an array of size null entries.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetShareStreamingResponseCreator implements Parcelable.Creator<GetShareStreamingResponse> {
    public GetShareStreamingResponse createFromParcel(final Parcel in) {
        return new GetShareStreamingResponse(in);
    }

    public GetShareStreamingResponse[] newArray(final int size) {
        return new GetShareStreamingResponse[size];
    }
}
