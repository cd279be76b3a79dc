/*
 * Creates MsgRichTextBean from Parcel data for Android's Parcelable contract, passing the Parcel
 * straight to the bean's constructor and allocating typed arrays on request.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MsgRichTextBeanCreator implements Parcelable.Creator {
    public MsgRichTextBean fromParcel(Parcel source) {
        return new MsgRichTextBean(source);
    }

    public MsgRichTextBean[] newTypedArray(int size) {
        return new MsgRichTextBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * Forwarding here makes the returned array a real MsgRichTextBean[], not a plain Object[].
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
