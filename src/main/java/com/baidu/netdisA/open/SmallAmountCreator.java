/*
 * Parcelable creator for SmallAmount that ignores the Parcel and returns a new instance, matching
 * SmallAmount writing no fields.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

final class SmallAmountCreator implements Parcelable.Creator<SmallAmount> {
    public SmallAmount createSmallAmount() {
        return new SmallAmount();
    }

    @Override
    public SmallAmount createFromParcel(Parcel source) {
        return createSmallAmount();
    }

    /**
     * Every slot starts null.
     */
    public SmallAmount[] newSmallAmountArray(int size) {
        return new SmallAmount[size];
    }

    @Override
    public SmallAmount[] newArray(int size) {
        return newSmallAmountArray(size);
    }
}
