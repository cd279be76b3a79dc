/*
 * Rebuilds NewFollowMsgBean from a Parcel; the two raw Creator overrides delegate to fromParcel
 * and newTypedArray, which do the typed work.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewFollowMsgBeanCreator implements Parcelable.Creator {
    public NewFollowMsgBean fromParcel(Parcel source) {
        return new NewFollowMsgBean(source);
    }

    /**
     * A newly allocated array of size slots, each null; negative sizes throw
     * NegativeArraySizeException.
     */
    public NewFollowMsgBean[] newTypedArray(int size) {
        return new NewFollowMsgBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
