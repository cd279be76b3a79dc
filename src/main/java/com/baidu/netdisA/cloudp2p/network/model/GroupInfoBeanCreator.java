/*
 * Parcelable.Creator for GroupInfoBean: the bean's Parcel constructor does the reading, and
 * newArray allocates a typed array whose elements start as null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupInfoBeanCreator implements Parcelable.Creator<GroupInfoBean> {
    public GroupInfoBean createFromParcel(final Parcel in) {
        return new GroupInfoBean(in);
    }

    public GroupInfoBean[] newArray(final int size) {
        return new GroupInfoBean[size];
    }
}
