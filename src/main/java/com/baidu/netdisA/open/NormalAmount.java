/*
 * Constant amount of 50, tagged with type code 1, which AmountFactory uses to select it.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

// 可以下载50个
public class NormalAmount implements IDLinkAmount {

    public static final int TYPE = 1;

    @Override
    public int getValue() {
        return 50;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing: the value is constant, and the creator builds a new instance without
     * reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<NormalAmount> CREATOR = new NormalAmountCreator();
}
