/*
 * Unparcels GetGroupCategoryListResponse objects; each createFromParcel call constructs one
 * response from the Parcel's next stored values.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetGroupCategoryListResponseCreator implements Parcelable.Creator<GetGroupCategoryListResponse> {
    @Override // android.os.Parcelable.Creator
    public GetGroupCategoryListResponse createFromParcel(Parcel in) {
        return new GetGroupCategoryListResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetGroupCategoryListResponse[] newArray(int size) {
        // A negative size throws NegativeArraySizeException; otherwise every slot starts null.
        return new GetGroupCategoryListResponse[size];
    }
}
