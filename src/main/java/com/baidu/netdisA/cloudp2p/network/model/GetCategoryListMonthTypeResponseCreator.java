/*
 * Lets GetCategoryListMonthTypeResponse travel through a Parcel by rebuilding it on the reading
 * side and supplying typed arrays.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetCategoryListMonthTypeResponseCreator implements Parcelable.Creator<GetCategoryListMonthTypeResponse> {
    @Override // android.os.Parcelable.Creator
    public GetCategoryListMonthTypeResponse createFromParcel(Parcel in) {
        // The response's Parcel constructor must read fields back in the same order they were
        // written.
        return new GetCategoryListMonthTypeResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetCategoryListMonthTypeResponse[] newArray(int size) {
        return new GetCategoryListMonthTypeResponse[size];
    }
}
