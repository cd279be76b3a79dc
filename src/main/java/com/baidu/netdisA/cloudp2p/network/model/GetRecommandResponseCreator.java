/*
 * Recreates GetRecommandResponse objects from a Parcel by calling their Parcel constructor, and
 * allocates typed arrays of null elements when Parcel reads an array.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetRecommandResponseCreator implements Parcelable.Creator<GetRecommandResponse> {
    public GetRecommandResponse createFromParcel(final Parcel in) {
        return new GetRecommandResponse(in);
    }

    public GetRecommandResponse[] newArray(final int size) {
        return new GetRecommandResponse[size];
    }
}
