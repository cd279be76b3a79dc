/*
 * Parcelable.Creator for AddFollowResponse, which rebuilds one response from a Parcel through its
 * constructor or allocates an empty typed array of the given size.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AddFollowResponseCreator implements Parcelable.Creator<AddFollowResponse> {
    public AddFollowResponse createFromParcel(final Parcel in) {
        return new AddFollowResponse(in);
    }

    public AddFollowResponse[] newArray(final int size) {
        return new AddFollowResponse[size];
    }
}
