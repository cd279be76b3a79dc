/*
 * Parcelable.Creator for GetPeopleCategoryListResponse: createFromParcel calls the response's
 * Parcel constructor, which does all the reading, and newArray returns a typed array of the given
 * length holding nulls.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetPeopleCategoryListResponseCreator implements Parcelable.Creator<GetPeopleCategoryListResponse> {
    public GetPeopleCategoryListResponse createFromParcel(final Parcel in) {
        return new GetPeopleCategoryListResponse(in);
    }

    public GetPeopleCategoryListResponse[] newArray(final int size) {
        return new GetPeopleCategoryListResponse[size];
    }
}
