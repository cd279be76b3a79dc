/*
 * Rebuilds GroupShareInfoListBean from a Parcel through the bean's Parcel constructor, and
 * newArray supplies a typed array of the given length whose entries all start as null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupShareInfoListBeanCreator implements Parcelable.Creator<GroupShareInfoListBean> {
    public GroupShareInfoListBean createFromParcel(final Parcel in) {
        return new GroupShareInfoListBean(in);
    }

    public GroupShareInfoListBean[] newArray(final int size) {
        return new GroupShareInfoListBean[size];
    }
}
