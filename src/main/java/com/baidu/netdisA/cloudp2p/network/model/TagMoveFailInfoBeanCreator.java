/*
 * Unparcels TagMoveFailInfoBean: createFromParcel passes the Parcel through fromParcel to the
 * bean's constructor, and newArray passes the size to newTypedArray.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagMoveFailInfoBeanCreator implements Parcelable.Creator {
    public TagMoveFailInfoBean fromParcel(Parcel source) {
        return new TagMoveFailInfoBean(source);
    }

    public TagMoveFailInfoBean[] newTypedArray(int size) {
        return new TagMoveFailInfoBean[size];
    }

    /**
     * Object is the declared return because the Creator is implemented raw.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
