/*
 * Restores GetCategoryListFileTypeResponse objects from Parcel data; the response's Parcel
 * constructor performs all field reads.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetCategoryListFileTypeResponseCreator implements Parcelable.Creator<GetCategoryListFileTypeResponse> {
    @Override // android.os.Parcelable.Creator
    public GetCategoryListFileTypeResponse createFromParcel(Parcel in) {
        return new GetCategoryListFileTypeResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetCategoryListFileTypeResponse[] newArray(int size) {
        // Creates an array of the requested size without constructing any responses, so each
        // element is null.
        return new GetCategoryListFileTypeResponse[size];
    }
}
