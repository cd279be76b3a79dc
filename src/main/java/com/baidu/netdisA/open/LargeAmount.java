/*
 * Constant amount of 100, tagged with type code 2, which AmountFactory uses to select it.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

// 最大可下载100
public class LargeAmount implements IDLinkAmount {

    public static final int TYPE = 2;

    @Override
    public int getValue() {
        return 100;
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

    public static final Parcelable.Creator<LargeAmount> CREATOR = new LargeAmountCreator();
}
