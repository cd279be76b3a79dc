/*
 * Parcelable creator for LargeAmount that ignores the Parcel and returns a new instance, matching
 * LargeAmount writing no fields.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

final class LargeAmountCreator implements Parcelable.Creator<LargeAmount> {
    public LargeAmount createLargeAmount() {
        return new LargeAmount();
    }

    @Override
    public LargeAmount createFromParcel(Parcel source) {
        return createLargeAmount();
    }

    /**
     * Every slot starts null.
     */
    public LargeAmount[] newLargeAmountArray(int size) {
        return new LargeAmount[size];
    }

    @Override
    public LargeAmount[] newArray(int size) {
        return newLargeAmountArray(size);
    }
}
