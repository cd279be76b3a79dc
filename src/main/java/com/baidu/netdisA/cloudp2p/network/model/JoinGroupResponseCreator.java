/*
 * Parcelable.Creator for JoinGroupResponse: createFromParcel calls the response's Parcel
 * constructor, and newArray allocates a typed array of null entries.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class JoinGroupResponseCreator implements Parcelable.Creator<JoinGroupResponse> {
    public JoinGroupResponse createFromParcel(final Parcel in) {
        return new JoinGroupResponse(in);
    }

    public JoinGroupResponse[] newArray(final int size) {
        return new JoinGroupResponse[size];
    }
}
