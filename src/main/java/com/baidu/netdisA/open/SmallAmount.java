/*
 * Constant amount of 1, tagged with type code 0; AmountFactory also returns it for any unknown
 * code.
 */
package com.baidu.netdisA.open;

import android.os.Parcel;
import android.os.Parcelable;

// 最大可下载1个
public class SmallAmount implements IDLinkAmount {

    public static final int TYPE = 0;

    @Override
    public int getValue() {
        return 1;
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

    public static final Parcelable.Creator<SmallAmount> CREATOR = new SmallAmountCreator();
}
