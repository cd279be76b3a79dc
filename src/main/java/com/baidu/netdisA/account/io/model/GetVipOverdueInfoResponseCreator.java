/*
 * Rebuilds GetVipOverdueInfoResponse from a Parcel through its package-private Parcel constructor,
 * which only classes in this package can call, and creates arrays of it.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GetVipOverdueInfoResponseCreator implements Parcelable.Creator<GetVipOverdueInfoResponse> {
    public GetVipOverdueInfoResponse createFromParcel(Parcel source) {
        return new GetVipOverdueInfoResponse(source);
    }
    
    public GetVipOverdueInfoResponse[] newArray(int size) {
        return new GetVipOverdueInfoResponse[size];
    }
}
