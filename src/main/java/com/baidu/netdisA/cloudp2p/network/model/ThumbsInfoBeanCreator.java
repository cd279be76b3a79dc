/*
 * Restores ThumbsInfoBean from a Parcel for Android, with createFromParcel and newArray forwarding
 * to typed helpers.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ThumbsInfoBeanCreator implements Parcelable.Creator {
    public ThumbsInfoBean fromParcel(Parcel source) {
        return new ThumbsInfoBean(source);
    }

    public ThumbsInfoBean[] newTypedArray(int size) {
        return new ThumbsInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * The forwarded array is a real ThumbsInfoBean[] behind the Object[] return type.
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
