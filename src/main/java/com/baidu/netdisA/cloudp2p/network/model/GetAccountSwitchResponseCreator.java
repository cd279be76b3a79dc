/*
 * Unparcels GetAccountSwitchResponse objects for Android's Parcelable system, building each one
 * from the Parcel through its dedicated constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetAccountSwitchResponseCreator implements Parcelable.Creator<GetAccountSwitchResponse> {
    @Override // android.os.Parcelable.Creator
    public GetAccountSwitchResponse createFromParcel(Parcel in) {
        return new GetAccountSwitchResponse(in);
    }

    @Override // android.os.Parcelable.Creator
    public GetAccountSwitchResponse[] newArray(int size) {
        // Allocation only: the array's length equals size and every slot is null.
        return new GetAccountSwitchResponse[size];
    }
}
