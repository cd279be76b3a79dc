/*
 * Hands the Parcelable framework new OverdueInfoReturnBean instances and arrays.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs OverdueInfoReturnBean.CREATOR. Unparceling goes through the Parcel constructor.
 */
final class OverdueInfoReturnBeanCreator implements Parcelable.Creator<OverdueInfoReturnBean> {
    public OverdueInfoReturnBean createFromParcel(Parcel source) {
        return new OverdueInfoReturnBean(source);
    }

    /**
     * Every slot starts null, and the caller fills them.
     */
    public OverdueInfoReturnBean[] newArray(int size) {
        return new OverdueInfoReturnBean[size];
    }
}
