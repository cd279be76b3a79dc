/*
 * Restores SearchUserResponse from a Parcel and creates SearchUserResponse arrays, each raw
 * Creator method delegating to its typed twin.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchUserResponseCreator implements Parcelable.Creator {
    /**
     * No instance is shared between calls; each Parcel gives a new response.
     */
    public SearchUserResponse fromParcel(Parcel source) {
        return new SearchUserResponse(source);
    }

    public SearchUserResponse[] newTypedArray(int size) {
        return new SearchUserResponse[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
