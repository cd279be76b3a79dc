/*
 * Parcelable creator that rebuilds a NearFieldScanResult through its Parcel constructor and
 * allocates typed arrays. createFromParcel and newArray only delegate to createResult and
 * createArray.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Make NearFieldScanResult as Parcelable
 */
final class NearFieldScanResultCreator implements Parcelable.Creator<NearFieldScanResult> {

    public NearFieldScanResult createResult(Parcel in) {
        NearFieldScanResult result = new NearFieldScanResult(in);
        return result;
    }

    public NearFieldScanResult[] createArray(int size) {
        return new NearFieldScanResult[size];
    }

    @Override
    public NearFieldScanResult createFromParcel(Parcel in) {
        return createResult(in);
    }

    @Override
    public NearFieldScanResult[] newArray(int size) {
        return createArray(size);
    }

}
