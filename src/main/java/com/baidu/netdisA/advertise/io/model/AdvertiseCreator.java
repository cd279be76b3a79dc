/*
 * Parcelable creator for Advertise: it hands reading to the Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.baidu.netdisA.advertise.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AdvertiseCreator implements Parcelable.Creator<Advertise> {

    @Override
    public Advertise createFromParcel(Parcel source) {
        return new Advertise(source);
    }

    @Override
    public Advertise[] newArray(int size) {
        return new Advertise[size];
    }
}
