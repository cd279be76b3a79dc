/*
 * Parcelable.Creator for InviteUserIntoGroupResponse, which delegates unparcelling to the
 * response's Parcel constructor and returns typed arrays of the requested length with every entry
 * null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteUserIntoGroupResponseCreator implements Parcelable.Creator<InviteUserIntoGroupResponse> {
    public InviteUserIntoGroupResponse createFromParcel(final Parcel in) {
        return new InviteUserIntoGroupResponse(in);
    }

    public InviteUserIntoGroupResponse[] newArray(final int size) {
        return new InviteUserIntoGroupResponse[size];
    }
}
