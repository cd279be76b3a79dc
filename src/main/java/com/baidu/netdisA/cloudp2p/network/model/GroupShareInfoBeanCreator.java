/*
 * Parcelable.Creator for GroupShareInfoBean, which leaves all field reading to the bean's Parcel
 * constructor and allocates typed arrays filled with null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupShareInfoBeanCreator implements Parcelable.Creator<GroupShareInfoBean> {
    public GroupShareInfoBean createFromParcel(final Parcel in) {
        return new GroupShareInfoBean(in);
    }

    public GroupShareInfoBean[] newArray(final int size) {
        return new GroupShareInfoBean[size];
    }
}
