/*
 * Parcelable.Creator for GroupUserInfoBean: it hands the Parcel to the bean's Parcel constructor
 * and allocates typed arrays of size null slots.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupUserInfoBeanCreator implements Parcelable.Creator<GroupUserInfoBean> {
    public GroupUserInfoBean createFromParcel(final Parcel in) {
        return new GroupUserInfoBean(in);
    }

    public GroupUserInfoBean[] newArray(final int size) {
        return new GroupUserInfoBean[size];
    }
}
