/*
 * Recreates CreateGroupResponse objects from Parcel data by passing each read to the response's
 * own Parcel constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CreateGroupResponseCreator implements Parcelable.Creator<CreateGroupResponse> {
    @Override // android.os.Parcelable.Creator
    public CreateGroupResponse createFromParcel(Parcel in) {
        return new CreateGroupResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public CreateGroupResponse[] newArray(int size) {
        // Only allocates; every element is null until filled.
        return new CreateGroupResponse[size];
    }
}
