/*
 * Parcelable creator for NormalAmount that ignores the Parcel and returns a new instance, matching
 * NormalAmount writing no fields.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

final class NormalAmountCreator implements Parcelable.Creator<NormalAmount> {
    public NormalAmount createNormalAmount() {
        return new NormalAmount();
    }

    @Override
    public NormalAmount createFromParcel(Parcel source) {
        return createNormalAmount();
    }

    /**
     * Every slot starts null.
     */
    public NormalAmount[] newNormalAmountArray(int size) {
        return new NormalAmount[size];
    }

    @Override
    public NormalAmount[] newArray(int size) {
        return newNormalAmountArray(size);
    }
}
