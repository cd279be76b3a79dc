/*
 * Restores TagDeleteFailInfoBean from a Parcel for Android, each Object-returning Creator method
 * delegating to a helper typed as TagDeleteFailInfoBean.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagDeleteFailInfoBeanCreator implements Parcelable.Creator {
    public TagDeleteFailInfoBean fromParcel(Parcel source) {
        return new TagDeleteFailInfoBean(source);
    }

    public TagDeleteFailInfoBean[] newTypedArray(int size) {
        return new TagDeleteFailInfoBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * Forwarding makes the returned array a real TagDeleteFailInfoBean[], castable to that type.
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
