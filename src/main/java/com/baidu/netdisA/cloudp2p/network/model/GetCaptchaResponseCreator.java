/*
 * Creator that rebuilds GetCaptchaResponse objects and empty arrays of them while Android reads
 * Parcel data.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetCaptchaResponseCreator implements Parcelable.Creator<GetCaptchaResponse> {
    @Override // android.os.Parcelable.Creator
    public GetCaptchaResponse createFromParcel(Parcel in) {
        // Values must be consumed in exactly the order they were written to the Parcel.
        return new GetCaptchaResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetCaptchaResponse[] newArray(int size) {
        return new GetCaptchaResponse[size];
    }
}
