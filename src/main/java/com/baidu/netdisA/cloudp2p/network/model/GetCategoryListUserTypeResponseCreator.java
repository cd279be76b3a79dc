/*
 * Rebuilds GetCategoryListUserTypeResponse objects from a Parcel, passing every field read to the
 * response's Parcel constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetCategoryListUserTypeResponseCreator implements Parcelable.Creator<GetCategoryListUserTypeResponse> {
    @Override // android.os.Parcelable.Creator
    public GetCategoryListUserTypeResponse createFromParcel(Parcel in) {
        return new GetCategoryListUserTypeResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetCategoryListUserTypeResponse[] newArray(int size) {
        // The array is only allocated; its elements stay null until filled individually.
        return new GetCategoryListUserTypeResponse[size];
    }
}
